/*
 * Holds the attribute list and the variation list read from the attributes and variations JSON
 * keys, skipping unknown keys. With @Parcel, the generated
 * AddToCartProductVariationsData$$Parcelable reads and sets these package-private fields directly,
 * so a new field is carried across a Parcel only if that wrapper handles it too.
 */
package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public
class AddToCartProductVariationsData {

    @JsonProperty("attributes")
    List<AddToCartProductAttribute> mAttributes;

    @JsonProperty("variations")
    List<AddToCartProductVariation> mVariations;

    public List<AddToCartProductAttribute> getAttributes() {
        return mAttributes;
    }

    public void setAttributes(List<AddToCartProductAttribute> mAttributes) {
        this.mAttributes = mAttributes;
    }

    public List<AddToCartProductVariation> getVariations() {
        return mVariations;
    }

    public void setVariations(List<AddToCartProductVariation> mVariations) {
        this.mVariations = mVariations;
    }

    @Override
    public String toString() {
        return "AddToCartProductVariationsData{" +
                "mAttributes=" + mAttributes +
                ", mVariations=" + mVariations +
                '}';
    }
}
