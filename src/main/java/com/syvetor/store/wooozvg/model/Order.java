/*
 * Holds one store order bound from JSON, with nested payment details, billing and shipping
 * addresses, and lists of line items, shipping lines, coupon lines and custom fields that Jackson
 * binds through their own classes. Unknown keys are ignored. A key missing from the JSON leaves a
 * number at 0 or a boolean false, and leaves an object, list or string null. Nothing in the class
 * computes or checks one value against another: every total is stored as received.
 */
package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Order {
    @JsonProperty("id")
    int mId;

    @JsonProperty("order_number")
    int mOrderNumber;

    /**
     * Jackson turns "created_at" into a Date, and the accepted text form depends on the mapper's
     * date settings.
     */
    @JsonProperty("created_at")
    Date mCreatedAt;

    @JsonProperty("status")
    String mStatus;

    @JsonProperty("currency")
    String mCurrency;

    /**
     * Money amounts are doubles, so sums can pick up binary rounding, for example 0.1 + 0.2 gives
     * 0.30000000000000004; round or format before showing or comparing.
     */
    @JsonProperty("total")
    double mTotal;

    @JsonProperty("subtotal")
    double mSubtotal;

    /**
     * Taken as sent, not counted from mLineItems, so the two can differ.
     */
    @JsonProperty("total_line_items_quantity")
    int mTotalLineItemsQuantity;

    @JsonProperty("total_tax")
    double mTotalTax;

    @JsonProperty("total_shipping")
    double mTotalShipping;

    @JsonProperty("cart_tax")
    double mCartTax;

    @JsonProperty("shipping_tax")
    double mShippingTax;

    @JsonProperty("total_discount")
    double mTotalDiscount;

    /**
     * A single string here, while "shipping_lines" below carries the structured list.
     */
    @JsonProperty("shipping_methods")
    String mShippingMethods;

    /**
     * The nested object is bound through PaymentMethod's own field mapping.
     */
    @JsonProperty("payment_details")
    PaymentMethod mPaymentDetails;

    /**
     * Billing and shipping addresses share one type; either is null when its key is absent.
     */
    @JsonProperty("billing_address")
    CustomerAddress mBillingAddress;

    @JsonProperty("shipping_address")
    CustomerAddress mShippingAddress;

    @JsonProperty("note")
    String mNote;

    @JsonProperty("customer_id")
    int mCustomerId;

    @JsonProperty("view_order_url")
    String mViewOrderUrl;

    @JsonProperty("line_items")
    List<OrderLineItem> mLineItems;

    @JsonProperty("shipping_lines")
    List<ShippingLine> mShippingLines;

    @JsonProperty("pay_url")
    String mPayUrl;

    /**
     * Stays false when "needs_payment" is missing, the same as an explicit false.
     */
    @JsonProperty("needs_payment")
    boolean mNeedsPayment;

    @JsonProperty("received_url")
    String mReceivedUrl;

    /**
     * Private, unlike the other fields, so code in this package reaches it only through its getter
     * and setter.
     */
    @JsonProperty("coupon_lines")
    private List<OrderCouponLine> mCouponLines;

    @JsonProperty("custom_fields")
    List<OrderCustomField> mCustomFields;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getOrderNumber() {
        return mOrderNumber;
    }

    public void setOrderNumber(int orderNumber) {
        mOrderNumber = orderNumber;
    }

    public Date getCreatedAt() {
        return mCreatedAt;
    }

    /**
     * Stores the Date reference without copying, and Date is mutable, so a caller changing it
     * later changes this order.
     */
    public void setCreatedAt(Date createdAt) {
        mCreatedAt = createdAt;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public void setCurrency(String currency) {
        mCurrency = currency;
    }

    public double getTotal() {
        return mTotal;
    }

    public void setTotal(double total) {
        mTotal = total;
    }

    public double getSubtotal() {
        return mSubtotal;
    }

    public void setSubtotal(double subtotal) {
        mSubtotal = subtotal;
    }

    public int getTotalLineItemsQuantity() {
        return mTotalLineItemsQuantity;
    }

    public void setTotalLineItemsQuantity(int totalLineItemsQuantity) {
        mTotalLineItemsQuantity = totalLineItemsQuantity;
    }

    public double getTotalTax() {
        return mTotalTax;
    }

    public void setTotalTax(double totalTax) {
        mTotalTax = totalTax;
    }

    public double getTotalShipping() {
        return mTotalShipping;
    }

    public void setTotalShipping(double totalShipping) {
        mTotalShipping = totalShipping;
    }

    public double getCartTax() {
        return mCartTax;
    }

    public void setCartTax(double cartTax) {
        mCartTax = cartTax;
    }

    public double getShippingTax() {
        return mShippingTax;
    }

    public void setShippingTax(double shippingTax) {
        mShippingTax = shippingTax;
    }

    public double getTotalDiscount() {
        return mTotalDiscount;
    }

    public void setTotalDiscount(double totalDiscount) {
        mTotalDiscount = totalDiscount;
    }

    public String getShippingMethods() {
        return mShippingMethods;
    }

    public void setShippingMethods(String shippingMethods) {
        mShippingMethods = shippingMethods;
    }

    public PaymentMethod getPaymentDetails() {
        return mPaymentDetails;
    }

    public void setPaymentDetails(PaymentMethod paymentDetails) {
        mPaymentDetails = paymentDetails;
    }

    public CustomerAddress getBillingAddress() {
        return mBillingAddress;
    }

    public void setBillingAddress(CustomerAddress billingAddress) {
        mBillingAddress = billingAddress;
    }

    public CustomerAddress getShippingAddress() {
        return mShippingAddress;
    }

    public void setShippingAddress(CustomerAddress shippingAddress) {
        mShippingAddress = shippingAddress;
    }

    public String getNote() {
        return mNote;
    }

    public void setNote(String note) {
        mNote = note;
    }

    public int getCustomerId() {
        return mCustomerId;
    }

    public void setCustomerId(int customerId) {
        mCustomerId = customerId;
    }

    public String getViewOrderUrl() {
        return mViewOrderUrl;
    }

    public void setViewOrderUrl(String viewOrderUrl) {
        mViewOrderUrl = viewOrderUrl;
    }

    /**
     * Returns the stored list itself, so a caller editing it edits this order; it is null when
     * "line_items" was absent.
     */
    public List<OrderLineItem> getLineItems() {
        return mLineItems;
    }

    public void setLineItems(List<OrderLineItem> lineItems) {
        mLineItems = lineItems;
    }

    public List<ShippingLine> getShippingLines() {
        return mShippingLines;
    }

    public void setShippingLines(List<ShippingLine> shippingLines) {
        mShippingLines = shippingLines;
    }


    public String getPayUrl() {
        return mPayUrl;
    }

    public void setPayUrl(String payUrl) {
        mPayUrl = payUrl;
    }

    public boolean isNeedsPayment() {
        return mNeedsPayment;
    }

    public void setNeedsPayment(boolean needsPayment) {
        mNeedsPayment = needsPayment;
    }

    public String getReceivedUrl() {
        return mReceivedUrl;
    }

    public void setReceivedUrl(String receivedUrl) {
        mReceivedUrl = receivedUrl;
    }

    public List<OrderCouponLine> getCouponLines() {
        return mCouponLines;
    }

    public void setCouponLines(List<OrderCouponLine> couponLines) {
        mCouponLines = couponLines;
    }

    public List<OrderCustomField> getCustomFields() {
        return mCustomFields;
    }

    public void setCustomFields(List<OrderCustomField> customFields) {
        mCustomFields = customFields;
    }

    /**
     * Covers fields up to the shipping lines but leaves out pay URL, needs-payment flag, received
     * URL, coupon lines and custom fields; nested objects and lists print through their own
     * toString.
     */
    @Override
    public String toString() {
        return "Order{" +
                "mId=" + mId +
                ", mOrderNumber=" + mOrderNumber +
                ", mCreatedAt=" + mCreatedAt +
                ", mStatus='" + mStatus + '\'' +
                ", mCurrency='" + mCurrency + '\'' +
                ", mTotal=" + mTotal +
                ", mSubtotal=" + mSubtotal +
                ", mTotalLineItemsQuantity=" + mTotalLineItemsQuantity +
                ", mTotalTax=" + mTotalTax +
                ", mTotalShipping=" + mTotalShipping +
                ", mCartTax=" + mCartTax +
                ", mShippingTax=" + mShippingTax +
                ", mTotalDiscount=" + mTotalDiscount +
                ", mShippingMethods='" + mShippingMethods + '\'' +
                ", mPaymentDetails=" + mPaymentDetails +
                ", mBillingAddress=" + mBillingAddress +
                ", mShippingAddress=" + mShippingAddress +
                ", mNote='" + mNote + '\'' +
                ", mCustomerId=" + mCustomerId +
                ", mViewOrderUrl='" + mViewOrderUrl + '\'' +
                ", mLineItems=" + mLineItems +
                ", mShippingLines=" + mShippingLines +
                '}';
    }
}
