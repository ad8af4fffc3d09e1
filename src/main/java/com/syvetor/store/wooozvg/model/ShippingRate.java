/*
 * Holds one shipping rate from JSON (cost, id, label, method id) and turns its cost into display
 * text. getFormattedPrice formats the cost with the device's default number format and no fraction
 * digits, then appends the currency the caller passes. When the cost is not positive it returns a
 * fixed label instead.
 */
package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.text.NumberFormat;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShippingRate {

    @JsonProperty("cost")
    private double mCost;

    @JsonProperty("id")
    private String mId;

    @JsonProperty("label")
    private String mLabel;

    @JsonProperty("method_id")
    private String mMethodId;

    public double getCost() {
        return mCost;
    }

    public void setCost(double cost) {
        mCost = cost;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public String getMethodId() {
        return mMethodId;
    }

    public void setMethodId(String methodId) {
        mMethodId = methodId;
    }

    public String getFormattedPrice(String currency) {
        // Zero and negative costs both take the fixed-label branch, so the currency argument is
        // then unused.
        if (getCost() > 0) {
            NumberFormat format = NumberFormat.getNumberInstance();
            // With no fraction digits, a cost of 1234.6 rounds to 1235 and shows as 1,235 in an
            // English locale; the grouping mark follows the default locale.
            format.setMaximumFractionDigits(0);
            return format.format(getCost()) + " " + currency;
        } else {
            return "رایگان";
        }
    }

    @Override
    public String toString() {
        return "ShippingRate{" +
                "mCost=" + mCost +
                ", mId='" + mId + '\'' +
                ", mLabel='" + mLabel + '\'' +
                ", mMethodId='" + mMethodId + '\'' +
                '}';
    }
}
