package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A payment gateway from get_payment_methods, also used for an order's payment_details. Written
 * back with the same mapper for the payment methods cache, so unknown keys are ignored on read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentMethod {

    @JsonProperty("id")
    private String mId;

    @JsonProperty("title")
    private String mTitle;

    @JsonProperty("method_title")
    private String mMethodTitle;

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getMethodTitle() {
        return mMethodTitle;
    }

    @Override
    public String toString() {
        return "PaymentMethod{" +
                "mId='" + mId + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mMethodTitle='" + mMethodTitle + '\'' +
                '}';
    }
}
