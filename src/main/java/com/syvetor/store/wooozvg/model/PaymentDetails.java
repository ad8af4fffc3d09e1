/*
 * Holds a payment method's id, title and paid flag from JSON; with no accessors, only code in this
 * package reads the fields.
 */
package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentDetails {
    @JsonProperty("method_id")
    String mMethodId;

    @JsonProperty("method_title")
    String mMethodTitle;

    @JsonProperty("paid")
    boolean mPaid;
}
