/*
 * Holds one shipping line read from JSON: an int id, method id and title strings, and a double
 * total, with unknown keys skipped. Each accessor reads or writes its field directly.
 */
package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShippingLine {

    @JsonProperty("id")
    int mId;

    @JsonProperty("method_id")
    String mMethodId;

    @JsonProperty("method_title")
    String mMethodTitle;

    /**
     * Kept as a double, so a total such as 12.5 keeps its fraction; a missing key leaves 0.0.
     */
    @JsonProperty("total")
    double mTotal;

    public ShippingLine() {
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getMethodId() {
        return mMethodId;
    }

    public void setMethodId(String methodId) {
        mMethodId = methodId;
    }

    public String getMethodTitle() {
        return mMethodTitle;
    }

    public void setMethodTitle(String methodTitle) {
        mMethodTitle = methodTitle;
    }

    public double getTotal() {
        return mTotal;
    }

    public void setTotal(double total) {
        mTotal = total;
    }

    @Override
    public String toString() {
        return "ShippingLine{" +
                "mId=" + mId +
                ", mMethodId='" + mMethodId + '\'' +
                ", mMethodTitle='" + mMethodTitle + '\'' +
                ", mTotal=" + mTotal +
                '}';
    }
}
