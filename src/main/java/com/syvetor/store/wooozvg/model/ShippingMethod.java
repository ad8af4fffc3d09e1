/*
 * Describes a shipping method read from JSON, with a string id and title, a double cost and fee,
 * and a list of ShippingRate options under the rates key. Besides the empty constructor used for
 * binding, a four-argument constructor builds a method in code and leaves the rate list null.
 */
package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShippingMethod {

    @JsonProperty("id")
    String mId;

    @JsonProperty("title")
    String mTitle;

    @JsonProperty("cost")
    double mCost;

    @JsonProperty("fee")
    double mFee;

    /**
     * Each ShippingRate in this list turns its own cost into display text through
     * getFormattedPrice.
     */
    @JsonProperty("rates")
    List<ShippingRate> mRates;

    public ShippingMethod() {
    }

    /**
     * Arguments map in order to id, title, cost and fee; for example, cost 5.0 and fee 0.0 are
     * stored as given, with no checks or rounding.
     */
    public ShippingMethod(String id, String title, double cost, double fee) {
        mId = id;
        mTitle = title;
        mCost = cost;
        mFee = fee;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public double getCost() {
        return mCost;
    }

    public void setCost(double cost) {
        mCost = cost;
    }

    public double getFee() {
        return mFee;
    }

    public void setFee(double fee) {
        mFee = fee;
    }

    public List<ShippingRate> getRates() {
        return mRates;
    }

    public void setRates(List<ShippingRate> rates) {
        mRates = rates;
    }

    @Override
    public String toString() {
        return "ShippingMethod{" +
                "mId='" + mId + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mCost=" + mCost +
                ", mFee=" + mFee +
                ", mRates=" + mRates +
                '}';
    }
}
