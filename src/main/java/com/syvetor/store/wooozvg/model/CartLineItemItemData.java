package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One entry of a cart line's item_data (a chosen attribute or add-on value). toString gives the
 * line shown under the product in the cart, for example "Colour: Red".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CartLineItemItemData {

    @JsonProperty("key")
    private String mKey;

    @JsonProperty("value")
    private String mValue;

    @Override
    public String toString() {
        return mKey + ": " + mValue;
    }
}
