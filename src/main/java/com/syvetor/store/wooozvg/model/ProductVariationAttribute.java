/*
 * Holds one variation attribute of a product as name, option and slug strings, filled from JSON
 * through Jackson and marked for Parceler. JSON keys not listed are ignored. The fields are
 * package-private, so the Parcelable wrapper in the same package reads and writes them directly.
 */
package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class ProductVariationAttribute implements Serializable {

    @JsonProperty("name")
    String mName;

    @JsonProperty("option")
    String mOption;

    @JsonProperty("slug")
    String mSlug;

    /**
     * The empty constructor lets Jackson and the Parcelable reader create an instance before
     * filling its fields.
     */
    public ProductVariationAttribute() {
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getOption() {
        return mOption;
    }

    public void setOption(String option) {
        mOption = option;
    }

    public String getSlug() {
        return mSlug;
    }

    public void setSlug(String slug) {
        mSlug = slug;
    }

    @Override
    public String toString() {
        return "ProductVariationAttribute{" +
                "mName='" + mName + '\'' +
                ", mOption='" + mOption + '\'' +
                ", mSlug='" + mSlug + '\'' +
                '}';
    }
}
