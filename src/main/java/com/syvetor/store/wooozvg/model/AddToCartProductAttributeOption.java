/*
 * Describes one selectable value of a product attribute, a name and slug filled by Jackson from
 * JSON, with equality decided by the slug alone.
 */
package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.parceler.Parcel;

@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddToCartProductAttributeOption {
    @JsonProperty("name")
    String mName;

    @JsonProperty("slug")
    String mSlug;

    public AddToCartProductAttributeOption() {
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

    /**
     * Two options match when their slugs match, whatever their names. Two null slugs count as
     * equal, and any argument that is not an option, including null, gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AddToCartProductAttributeOption) {
            String otherSlug = ((AddToCartProductAttributeOption) obj).getSlug();
            return mSlug == null ? otherSlug == null : mSlug.equals(otherSlug);
        }

        return false;
    }

    /**
     * Hashes the slug only, with 0 for a null slug, which keeps hashCode consistent with equals so
     * options behave correctly in hash-based sets and maps.
     */
    @Override
    public int hashCode() {
        return mSlug == null ? 0 : mSlug.hashCode();
    }

    @Override
    public String toString() {
        return "AddToCartProductAttributeOption{" +
                "mName='" + mName + '\'' +
                ", mSlug='" + mSlug + '\'' +
                '}';
    }
}
