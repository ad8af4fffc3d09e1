/*
 * Holds a store cart bound from JSON by Jackson: totals, coupon, shipping and payment flags, and a
 * list of CartLineItem lines. It also holds choices made on the client: shipping rate, payment
 * method and order send and receive times. Quantity and discount queries scan mLineItems in list
 * order. getCartSessionJSON combines the cart, a customer id, an address and the chosen shipping
 * and payment method strings into one JSONObject with a url-encoded form string. It reads the
 * order times from the fields, so set them before calling it.
 */
package com.syvetor.store.wooozvg.model;

import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unknown keys in the incoming JSON are skipped instead of failing the parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShoppingCart implements Serializable {
	@JsonProperty("coupon_code") private String mCouponCode;
	/**
	 * Totals are boxed Doubles, so a missing key leaves them null; the getters that return double
	 * unbox them.
	 */
	@JsonProperty("discount_cart") private Double mDiscount;
	@JsonProperty("shipping_total") private Double mShippingTotal;
	@JsonProperty("subtotal") private Double mSubtotal;
	@JsonProperty("cart_content_total") private Double mCartContentTotal;
	@JsonProperty("total") private Double mTotal;
	@JsonProperty("item_data")
	private Map<String, String> itemCustomData;
	@JsonProperty("line_items")
	private List<CartLineItem> mLineItems = new ArrayList<>();
	@JsonProperty("needs_shipping_address") private boolean mNeedsShippingAddress;
	@JsonProperty("needs_payment") private boolean mNeedsPayment;
	@JsonProperty("needs_shipping") private boolean mNeedsShipping;
	@JsonProperty("show_shipping") private boolean mShowShipping;
	@JsonProperty("limited_form_numbers")
	List<Float> mLimitedFormNumbers;

	public List<CartLineItem> getLineItems() {
		return mLineItems;
	}

	public void setLineItems(List<CartLineItem> lineItem) {
		this.mLineItems = lineItem;
	}

	public String getCouponCode() {
		return mCouponCode;
	}

	public void setCouponCode(String couponCode) {
		this.mCouponCode = couponCode;
	}

	public Double getSubtotal() {
		return mSubtotal;
	}

	public void setSubtotal(double subtotal) {
		this.mSubtotal = subtotal;
	}

	public double getDiscount() {
		return mDiscount;
	}

	public void setDiscount(double discount) {
		this.mDiscount = discount;
	}

	public double getTotal() {
		return mTotal;
	}

	public void setTotal(double total) {
		this.mTotal = total;
	}

	/**
	 * Chosen on the client; getCartSessionJSON takes the shipping method as a separate string and
	 * does not read this field.
	 */
	private ShippingRate mSelectedShippingRate;

	public ShippingRate getSelectedShippingRate() {
		return mSelectedShippingRate;
	}

	public void setSelectedShippingRate(ShippingRate roundedShippingPrice) {
		this.mSelectedShippingRate = roundedShippingPrice;
	}

	private PaymentMethod mSelectedPaymentMethod;

	public PaymentMethod getSelectedPaymentMethod() {
		return mSelectedPaymentMethod;
	}

	public void setSelectedPaymentMethod(PaymentMethod selectedPaymentMethod) {
		this.mSelectedPaymentMethod = selectedPaymentMethod;
	}

	public boolean isNeedsShipping() {
		return mNeedsShipping;
	}

	public void setNeedsShipping(boolean needsShipping) {
		this.mNeedsShipping = needsShipping;
	}

	public boolean isNeedsPayment() {
		return mNeedsPayment;
	}

	public void setNeedsPayment(boolean needsPayment) {
		this.mNeedsPayment = needsPayment;
	}

	public double getShippingTotal() {
		return mShippingTotal;
	}

	public void setShippingTotal(double totalShipping) {
		this.mShippingTotal = totalShipping;
	}

	public boolean isNeedsShippingAddress() {
		return mNeedsShippingAddress;
	}

	public void setNeedsShippingAddress(boolean needsShippingAddress) {
		this.mNeedsShippingAddress = needsShippingAddress;
	}

	public boolean isShowShipping() {
		return mShowShipping;
	}

	public void setShowShipping(boolean showShipping) {
		this.mShowShipping = showShipping;
	}

	public double getCartContentTotal() {
		return mCartContentTotal;
	}

	public void setCartContentTotal(double cartContentTotal) {
		this.mCartContentTotal = cartContentTotal;
	}

	/**
	 * Returns the quantity of the first line with a matching product id, or 0 when none matches; a
	 * product on several lines reports only the first line's quantity.
	 */
	public int getProductQuantity(int productId) {
		CartLineItem cartLineItem = null;
		for (CartLineItem item : getLineItems()) {
			if (item.getProductId() == productId) {
				cartLineItem = item;
				break;
			}
		}
		if (cartLineItem != null) {
			return cartLineItem.getQuantity();
		}
		return 0;
	}

	/**
	 * Lines (product 5, variation 7, qty 2) then (product 5, variation 8, qty 1) give 2 for a null
	 * variation and 1 for variation 8.
	 */
	public int getProductQuantity(int productId, Integer variationId) {
		CartLineItem cartLineItem = null;
		for (CartLineItem item : getLineItems()) {
			// a null variation id matches any variation of the product
			if (item.getProductId() == productId && (variationId == null || item.getVariationId() == variationId)) {
				cartLineItem = item;
				break;
			}
		}
		if (cartLineItem != null) {
			return cartLineItem.getQuantity();
		}
		return 0;
	}

	/**
	 * Sums each line's own calcDiscount and ignores mDiscount from the server; lines of 2.5 and
	 * 1.0 give 3.5, and an empty cart gives 0.0.
	 */
	public Double calcDiscount() {
		double discount = 0.0;
		for (CartLineItem cartLineItem : mLineItems) {
			discount += cartLineItem.calcDiscount();
		}
		return discount;
	}

	/**
	 * Ignored by Jackson, so this getter is not written out as a cart property. Null arguments
	 * just leave out their keys. A JSONException stops the build, and the partly filled object is
	 * still returned.
	 */
	@JsonIgnore
	public JSONObject getCartSessionJSON(Integer customerId, CustomerAddress address, String shippingMethod,
			String paymentMethod) {
		JSONObject obj = new JSONObject();
		try {
			if (customerId != null)
				obj.put("customer_id", customerId);
			JSONArray array = new JSONArray();
			for (CartLineItem item : mLineItems) {
				array.put(item.getCartSessionJson());
			}

			obj.put("products", array);

			if (mCouponCode != null)
				obj.put("coupon_code", mCouponCode);

			JSONObject checkout = new JSONObject();

			if (shippingMethod != null) {
				// Sent as a one-element array, matching the indexed shipping_method form field
				// added below.
				JSONArray shippingMethodArray = new JSONArray();
				shippingMethodArray.put(shippingMethod);
				checkout.put("shipping_method", shippingMethodArray);
			}
			if (paymentMethod != null)
				checkout.put("payment_method", paymentMethod);

			// url-encoded form fields of the checkout request
			List<String> postDataArray = new ArrayList<>();
			// An encoding failure ends the field list early, but post_data is still written from
			// the fields already collected.
			try {
				if (address != null) {
					checkout.put("first_name", address.getFirstName());
					checkout.put("last_name", address.getLastName());
					checkout.put("company", address.getCompany());
					checkout.put("email", address.getEmail());
					checkout.put("phone", address.getPhone());
					// Falls back to "IR" only in this JSON key; the billing_country and
					// shipping_country form fields use the address value as given and are left out
					// when it is null.
					checkout.put("country", address.getCountry() != null && !address.getCountry().isEmpty() ? address.getCountry() : "IR");
					checkout.put("address_1", address.getAddress1());
					checkout.put("address_2", address.getAddress2());
					checkout.put("state", address.getState());
					checkout.put("postcode", address.getPostcode());
					checkout.put("city", address.getCity());
					checkout.put("lat", address.getLat());
					checkout.put("lng", address.getLng());


					// Name, company, country, address lines, city, state and postcode go out as
					// both billing_ and shipping_ fields; email and phone go out only as billing_.
					// URLEncoder turns a space into +, so "A B" becomes billing_first_name=A+B.
					if (address.getFirstName() != null) {
						postDataArray.add("billing_first_name=" + URLEncoder.encode(address.getFirstName(), "UTF-8"));
						postDataArray.add("shipping_first_name=" + URLEncoder.encode(address.getFirstName(), "UTF-8"));
					}
					if (address.getLastName() != null) {
						postDataArray.add("billing_last_name=" + URLEncoder.encode(address.getLastName(), "UTF-8"));
						postDataArray.add("shipping_last_name=" + URLEncoder.encode(address.getLastName(), "UTF-8"));
					}
					if (address.getCompany() != null) {
						postDataArray.add("billing_company=" + URLEncoder.encode(address.getCompany(), "UTF-8"));
						postDataArray.add("shipping_company=" + URLEncoder.encode(address.getCompany(), "UTF-8"));
					}
					if (address.getEmail() != null)
						postDataArray.add("billing_email=" + URLEncoder.encode(address.getEmail(), "UTF-8"));
					if (address.getPhone() != null)
						postDataArray.add("billing_phone=" + URLEncoder.encode(address.getPhone(), "UTF-8"));
					if (address.getCountry() != null) {
						postDataArray.add("billing_country=" + URLEncoder.encode(address.getCountry(), "UTF-8"));
						postDataArray.add("shipping_country=" + URLEncoder.encode(address.getCountry(), "UTF-8"));
					}
					if (address.getAddress1() != null) {
						postDataArray.add("billing_address_1=" + URLEncoder.encode(address.getAddress1(), "UTF-8"));
						postDataArray.add("shipping_address_1=" + URLEncoder.encode(address.getAddress1(), "UTF-8"));
					}
					if (address.getAddress2() != null) {
						postDataArray.add("billing_address_2=" + URLEncoder.encode(address.getAddress2(), "UTF-8"));
						postDataArray.add("shipping_address_2=" + URLEncoder.encode(address.getAddress2(), "UTF-8"));
					}
					if (address.getCity() != null) {
						postDataArray.add("billing_city=" + URLEncoder.encode(address.getCity(), "UTF-8"));
						postDataArray.add("shipping_city=" + URLEncoder.encode(address.getCity(), "UTF-8"));
					}
					if (address.getState() != null) {
						postDataArray.add("billing_state=" + URLEncoder.encode(address.getState(), "UTF-8"));
						postDataArray.add("shipping_state=" + URLEncoder.encode(address.getState(), "UTF-8"));
					}
					if (address.getPostcode() != null) {
						postDataArray.add("billing_postcode=" + URLEncoder.encode(address.getPostcode(), "UTF-8"));
						postDataArray.add("shipping_postcode=" + URLEncoder.encode(address.getPostcode(), "UTF-8"));
					}
				}
				// Always sent, empty, so post_data is never an empty string, even without an
				// address.
				postDataArray.add("order_comments=");
				if (shippingMethod != null)
					postDataArray.add("shipping_method%5B0%5D=" + URLEncoder.encode(shippingMethod, "UTF-8"));
				if (paymentMethod != null)
					postDataArray.add("payment_method=" + URLEncoder.encode(paymentMethod, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				Log.e("SC", e.getMessage(), e);
			}
			checkout.put("post_data", TextUtils.join("&", postDataArray));
			// The order times are put even when null; Android's JSONObject.put then removes the
			// key, so unset times are left out.
			checkout.put("time_to_send_order",getSelectedOrderSendTime());
			checkout.put("time_to_receive_order",getSelectedOrderReceiveTime());
			obj.put("checkout", checkout);


		} catch (JSONException e) {
			Log.e("ShoppingCart", e.getMessage(), e);
		}
		return obj;
	}


	/**
	 * Read by getCartSessionJSON as time_to_receive_order.
	 */
	private String mSelectedOrderReceiveTime;

	public String getSelectedOrderReceiveTime() {
		return mSelectedOrderReceiveTime;
	}

	public void setSelectedOrderReceiveTime(String selectedOrderReceiveTime) {
		this.mSelectedOrderReceiveTime = selectedOrderReceiveTime;
	}

	private String mSelectedOrderSendTime;

	public String getSelectedOrderSendTime() {
		return mSelectedOrderSendTime;
	}

	public void setSelectedOrderSendTime(String selectedOrderSendTime) {
		this.mSelectedOrderSendTime = selectedOrderSendTime;
	}

	/**
	 * Leaves out the item data, the limited form numbers and both order times.
	 */
	@Override
	public String toString() {
		return "ShoppingCart{" +
				"mCouponCode='" + mCouponCode + '\'' +
				", mDiscount=" + mDiscount +
				", mShippingTotal=" + mShippingTotal +
				", mSubtotal=" + mSubtotal +
				", mCartContentTotal=" + mCartContentTotal +
				", mTotal=" + mTotal +
				", mLineItems=" + mLineItems +
				", mNeedsShippingAddress=" + mNeedsShippingAddress +
				", mNeedsPayment=" + mNeedsPayment +
				", mNeedsShipping=" + mNeedsShipping +
				", mShowShipping=" + mShowShipping +
				", mSelectedShippingRate=" + mSelectedShippingRate +
				", mSelectedPaymentMethod=" + mSelectedPaymentMethod +
				'}';
	}
}
