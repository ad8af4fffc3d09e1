/*
 * Holds home page settings that Jackson reads from JSON: two status strings, bestseller and recent
 * product settings, and a list of special categories. Unknown keys are ignored. Any key missing
 * from the JSON leaves its field null, so callers must check each getter's result before use. The
 * getters and setters hand over the stored references directly and make no copies.
 */
package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HomePageConfig {

    @JsonProperty("banner_status")
    private String mBannerStatus;
    @JsonProperty("bestseller_product")
    private BestsellerProduct mBestsellerProduct;
    @JsonProperty("category_status")
    private String mCategoryStatus;
    @JsonProperty("recent_product")
    private RecentProduct mRecentProduct;
    /**
     * Stays null, not an empty list, when the JSON has no special_categories key.
     */
    @JsonProperty("special_categories")
    private List<Category> mSpecialCategories = null;

    public String getBannerStatus() {
        return mBannerStatus;
    }

    public void setBannerStatus(String mBannerStatus) {
        this.mBannerStatus = mBannerStatus;
    }

    public BestsellerProduct getBestsellerProduct() {
        return mBestsellerProduct;
    }

    public void setBestsellerProduct(BestsellerProduct mBestsellerProduct) {
        this.mBestsellerProduct = mBestsellerProduct;
    }

    public String getCategoryStatus() {
        return mCategoryStatus;
    }

    public void setCategoryStatus(String mCategoryStatus) {
        this.mCategoryStatus = mCategoryStatus;
    }

    public RecentProduct getRecentProduct() {
        return mRecentProduct;
    }

    public void setRecentProduct(RecentProduct mRecentProduct) {
        this.mRecentProduct = mRecentProduct;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this config.
     */
    public List<Category> getSpecialCategories() {
        return mSpecialCategories;
    }

    public void setSpecialCategories(List<Category> mSpecialCategories) {
        this.mSpecialCategories = mSpecialCategories;
    }

    @Override
    public String toString() {
        // Nested objects appear through their own toString. A missing field prints as "null".
        return "HomePageConfig{" +
                "mBannerStatus='" + mBannerStatus + '\'' +
                ", mBestsellerProduct=" + mBestsellerProduct +
                ", mCategoryStatus='" + mCategoryStatus + '\'' +
                ", mRecentProduct=" + mRecentProduct +
                ", mSpecialCategories=" + mSpecialCategories +
                '}';
    }
}
