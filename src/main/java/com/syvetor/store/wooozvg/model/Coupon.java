/*
 * Maps a coupon from JSON with its id, code and amount, and is Serializable so it can be passed
 * whole as one Java object. Unknown keys are skipped.
 */
package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Coupon implements Serializable {

    @JsonProperty("id")
    int mId;

    @JsonProperty("code")
    String mCode;

    /**
     * A double read as sent; the class sets no sign or range, and an absent key gives 0.0.
     */
    @JsonProperty("amount")
    double mAmount;

    public int getId() {
        return mId;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String mCode) {
        this.mCode = mCode;
    }

    public double getAmount() {
        return mAmount;
    }

    public void setAmount(double mAmount) {
        this.mAmount = mAmount;
    }

    @Override
    public String toString() {
        return "Coupon{" +
                "mId=" + mId +
                ", mCode='" + mCode + '\'' +
                ", mAmount=" + mAmount +
                '}';
    }

}
