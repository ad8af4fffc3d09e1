/*
 * Holds one product attribute for adding to the cart: a name, a slug and its selectable options.
 * Jackson fills the fields from the JSON keys name, slug and options and skips unknown keys. The
 * Parcel annotation lets AddToCartProductAttribute$$Parcelable copy the package-private fields
 * directly.
 */
package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.parceler.Parcel;

@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddToCartProductAttribute {
    @JsonProperty("name")
    String mName;

    @JsonProperty("slug")
    String mSlug;

    /**
     * Stays null when the JSON has no options key, and the parcel wrapper keeps that null distinct
     * from an empty list.
     */
    @JsonProperty("options")
    List<AddToCartProductAttributeOption> mOptions;

    public AddToCartProductAttribute() {
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getSlug() {
        return mSlug;
    }

    public void setSlug(String mSlug) {
        this.mSlug = mSlug;
    }

    public List<AddToCartProductAttributeOption> getOptions() {
        return mOptions;
    }

    public void setOptions(List<AddToCartProductAttributeOption> mOptions) {
        this.mOptions = mOptions;
    }

    @Override
    public String toString() {
        return "AddToCartProductAttribute{" +
                "mName='" + mName + '\'' +
                ", mSlug='" + mSlug + '\'' +
                ", mOptions=" + mOptions +
                '}';
    }
}
