package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A product add-on field the buyer fills in before adding to cart (types "text" and "textarea"
 * are shown). Product$$Parcelable writes it with writeSerializable, so it stays Serializable.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductCustomField implements Serializable {

    @JsonProperty("type")
    String mType;

    @JsonProperty("label")
    String mLabel;

    @JsonProperty("required")
    boolean mRequired;

    /**
     * Key of the entered value in the cart line's custom_fields.
     */
    @JsonProperty("name")
    String mName;

    public String getType() {
        return mType;
    }

    public String getLabel() {
        return mLabel;
    }

    public boolean getRequired() {
        return mRequired;
    }

    public String getName() {
        return mName;
    }
}
