/*
 * Holds one coupon applied to an order: its code and amount, bound from JSON into private fields
 * through their annotations. A missing amount stays 0.0.
 */
package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderCouponLine {
    @JsonProperty("code")
    private String mCode;

    @JsonProperty("amount")
    private double mAmount;

    public double getAmount() {
        return mAmount;
    }

    public void setAmount(double amount) {
        mAmount = amount;
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        mCode = code;
    }
}
