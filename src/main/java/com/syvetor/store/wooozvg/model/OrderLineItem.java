/*
 * Holds one order line from JSON: ids, price, quantity, name and the subtotal and total amounts
 * with their taxes, plus a list of download files. Unknown keys are ignored, and every amount is
 * stored as received without being derived from the others.
 */
package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderLineItem {
    @JsonProperty("id")
    int mId;

    @JsonProperty("subtotal")
    double mSubtotal;

    @JsonProperty("subtotal_tax")
    double mSubtotalTax;

    @JsonProperty("total")
    double mTotal;

    @JsonProperty("total_tax")
    double mTotalTax;

    @JsonProperty("price")
    double mPrice;

    /**
     * Not tied to price or subtotal: a line with price 5.0 and quantity 3 may still carry a
     * subtotal other than 15.0, since nothing here multiplies them.
     */
    @JsonProperty("quantity")
    int mQuantity;

    @JsonProperty("name")
    String mName;

    @JsonProperty("product_id")
    int mProductId;

    /**
     * Null when "download_files" is absent; an empty JSON array gives an empty list instead.
     */
    @JsonProperty("download_files")
    List<OrderDownloadFile> mDownloadFiles;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public double getSubtotal() {
        return mSubtotal;
    }

    public void setSubtotal(double subtotal) {
        mSubtotal = subtotal;
    }

    public double getSubtotalTax() {
        return mSubtotalTax;
    }

    public void setSubtotalTax(double subtotalTax) {
        mSubtotalTax = subtotalTax;
    }

    public double getTotal() {
        return mTotal;
    }

    public void setTotal(double total) {
        mTotal = total;
    }

    public double getTotalTax() {
        return mTotalTax;
    }

    public void setTotalTax(double totalTax) {
        mTotalTax = totalTax;
    }

    public double getPrice() {
        return mPrice;
    }

    /**
     * Takes a boxed Double and unboxes it, storing null as 0.0; the getter
     * still returns a primitive.
     */
    public void setPrice(Double price) {
        // Because null becomes 0.0, getPrice() returning 0.0 may mean a zero price or no price at
        // all.
        mPrice = price != null ? price : 0.0;
    }

    public int getQuantity() {
        return mQuantity;
    }

    public void setQuantity(int quantity) {
        mQuantity = quantity;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getProductId() {
        return mProductId;
    }

    public void setProductId(int productId) {
        mProductId = productId;
    }

    /**
     * Returns the stored list itself, so edits made by a caller change this item.
     */
    public List<OrderDownloadFile> getDownloadFiles() {
        return mDownloadFiles;
    }

    public void setDownloadFiles(List<OrderDownloadFile> downloadFiles) {
        mDownloadFiles = downloadFiles;
    }

    /**
     * Prints every field except the download files, for logging.
     */
    @Override
    public String toString() {
        return "OrderLineItem{" +
                "mId=" + mId +
                ", mSubtotal=" + mSubtotal +
                ", mSubtotalTax=" + mSubtotalTax +
                ", mTotal=" + mTotal +
                ", mTotalTax=" + mTotalTax +
                ", mPrice=" + mPrice +
                ", mQuantity=" + mQuantity +
                ", mName='" + mName + '\'' +
                ", mProductId=" + mProductId +
                '}';
    }
}
