/*
 * Maps one banner from JSON: an image URL, a banner_type string, and a category, a product and a
 * link, any of which is null when its key is absent; unknown keys are skipped. The class only
 * stores these values and does not choose between them by type.
 */
package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Banner {

    @JsonProperty("image")
    String mImageUrl;

    @JsonProperty("category")
    Category mCategory;

    /**
     * Kept as a raw string; nothing here checks its value against the other fields.
     */
    @JsonProperty("banner_type")
    String mBannerType;

    @JsonProperty("product")
    Product mProduct;

    @JsonProperty("link")
    String mLink;


    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }

    public Category getCategory() {
        return mCategory;
    }

    public void setCategory(Category mCategory) {
        this.mCategory = mCategory;
    }

    public String getBannerType() {
        return mBannerType;
    }

    public void setBannerType(String mBannerType) {
        this.mBannerType = mBannerType;
    }

    public Product getProduct() {
        return mProduct;
    }

    public void setProduct(Product mProduct) {
        this.mProduct = mProduct;
    }

    public String getLink() {
        return mLink;
    }

    public void setLink(String mLink) {
        this.mLink = mLink;
    }

    @Override
    public String toString() {
        return "Banner{" +
                "mImageUrl='" + mImageUrl + '\'' +
                ", mCategory=" + mCategory +
                ", mBannerType='" + mBannerType + '\'' +
                ", mProduct=" + mProduct +
                ", mLink='" + mLink + '\'' +
                '}';
    }
}
