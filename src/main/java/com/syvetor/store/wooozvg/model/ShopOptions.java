/*
 * Collects the shop-wide settings read from one JSON object: currency and coupon text, home page
 * banners, categories and layout config, menu pages, a pinned message, states, schedule times, and
 * the custom checkout, register and login field lists. Jackson binds each private field from the
 * key in its annotation and skips keys not listed. Getters return the stored references, so
 * callers share the same lists and map. A boolean stays false and an object field null when its
 * key is absent.
 */
package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShopOptions {

    /**
     * Kept as the raw string from syvetor_version; nothing in this class parses or compares it.
     */
    @JsonProperty("syvetor_version")
    private String mSyvetorVersion;

    @JsonProperty("coupon")
    private String mCoupon;

    /**
     * Plain text as sent; this class checks neither its format nor its length.
     */
    @JsonProperty("currency")
    private String mCurrency;

    /**
     * Null, not an empty list, when homepage_banners is missing, so callers iterating it must
     * handle null.
     */
    @JsonProperty("homepage_banners")
    private List<Banner> mHomePageBanners;

    @JsonProperty("homepage_category_button_text")
    private String mHomePageCategoryButtonText;

    /**
     * homepage_category_type stays a free string, and this class does not limit its values.
     */
    @JsonProperty("homepage_category_type")
    private String mHomePageCategoryType;

    /**
     * The categories shown on the home page, kept in the order the JSON array gives them.
     */
    @JsonProperty("homepage_category_list")
    private List<Category> mHomePageCategoryList;

    @JsonProperty("menu_pages")
    private List<MenuPage> mMenuPages;

    /**
     * A single nested object, not a list, so at most one pinned message is held.
     */
    @JsonProperty("pinned_message")
    private PinnedMessage mPinnedMessage;

    /**
     * False when in_app_payment is absent, as with the other boolean flag,
     * product_display_short_description.
     */
    @JsonProperty("in_app_payment")
    private boolean mInAppPayment;

    @JsonProperty("states")
    private List<State> mStates;

    /**
     * Two separate image strings rather than a list, so this shape holds at most two static
     * banners.
     */
    @JsonProperty("home_static_banner_image_1")
    private String mHomeStaticBannerImage1;

    @JsonProperty("home_static_banner_image_2")
    private String mHomeStaticBannerImage2;

    /**
     * Typed as a String, so a value such as yes is kept as text and not turned into a boolean.
     */
    @JsonProperty("woocommerce_cart_redirect_after_add")
    private String mWoocommerceCartRedirectAfterAdd;

    /**
     * Layout settings for the home page, bound as one nested HomePageConfig object.
     */
    @JsonProperty("homepage_config")
    private HomePageConfig mHomePageConfig;

    /**
     * Nested object bound through ScheduleTime, whose day entries each carry their own list of
     * hours.
     */
    @JsonProperty("schedule_time")
    private ScheduleTime mScheduleTime;

    /**
     * Maps a group key to that group's checkout field list; for JSON such as {"a":[...]} the map
     * holds one key, a, with its list.
     */
    @JsonProperty("custom_checkout_fields")
    private Map<String, List<CheckoutField>> mCustomCheckoutFields;

    @JsonProperty("product_display_short_description")
    private boolean mProductDisplayShortDescription;

    /**
     * Each item is bound through RegisterField, including its required and visible flags, in JSON
     * array order.
     */
    @JsonProperty("custom_register_fields")
    private List<RegisterField> mCustomRegisterFields;

    @JsonProperty("custom_login_fields")
    private List<LoginField> mCustomLoginFields;

    /**
     * Free text from categories_page_display_type; no set of allowed values is enforced here.
     */
    @JsonProperty("categories_page_display_type")
    private String mCategoriesPageDisplayType;

    public String getSyvetorVersion() {
        return mSyvetorVersion;
    }

    public void setSyvetorVersion(String syvetorVersion) {
        mSyvetorVersion = syvetorVersion;
    }

    public String getCoupon() {
        return mCoupon;
    }

    public void setCoupon(String coupon) {
        mCoupon = coupon;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public void setCurrency(String currency) {
        mCurrency = currency;
    }

    public String getWoocommerceCartRedirectAfterAdd() {
        return mWoocommerceCartRedirectAfterAdd;
    }

    public void setWoocommerceCartRedirectAfterAdd(String woocommerceCartRedirectAfterAdd) {
        mWoocommerceCartRedirectAfterAdd = woocommerceCartRedirectAfterAdd;
    }

    public List<Banner> getHomePageBanners() {
        return mHomePageBanners;
    }

    public void setHomePageBanners(List<Banner> homePageBanners) {
        mHomePageBanners = homePageBanners;
    }

    public String getHomePageCategoryButtonText() {
        return mHomePageCategoryButtonText;
    }

    public void setHomePageCategoryButtonText(String homePageCategoryButtonText) {
        mHomePageCategoryButtonText = homePageCategoryButtonText;
    }

    public String getHomePageCategoryType() {
        return mHomePageCategoryType;
    }

    public void setHomePageCategoryType(String homePageCategoryType) {
        mHomePageCategoryType = homePageCategoryType;
    }

    public List<Category> getHomePageCategoryList() {
        return mHomePageCategoryList;
    }

    public void setHomePageCategoryList(List<Category> homePageCategoryList) {
        mHomePageCategoryList = homePageCategoryList;
    }

    public List<MenuPage> getMenuPages() {
        return mMenuPages;
    }

    public void setMenuPages(List<MenuPage> menuPages) {
        mMenuPages = menuPages;
    }

    public PinnedMessage getPinnedMessage() {
        return mPinnedMessage;
    }

    public void setPinnedMessage(PinnedMessage pinnedMessage) {
        mPinnedMessage = pinnedMessage;
    }

    public boolean isInAppPayment() {
        return mInAppPayment;
    }

    public void setInAppPayment(boolean inAppPayment) {
        mInAppPayment = inAppPayment;
    }

    public List<State> getStates() {
        return mStates;
    }

    public void setStates(List<State> states) {
        mStates = states;
    }

    public String getHomeStaticBannerImage1() {
        return mHomeStaticBannerImage1;
    }

    public void setHomeStaticBannerImage1(String homeStaticBannerImage1) {
        mHomeStaticBannerImage1 = homeStaticBannerImage1;
    }

    public String getHomeStaticBannerImage2() {
        return mHomeStaticBannerImage2;
    }

    public void setHomeStaticBannerImage2(String homeStaticBannerImage2) {
        mHomeStaticBannerImage2 = homeStaticBannerImage2;
    }

    public HomePageConfig getHomePageConfig() {
        return mHomePageConfig;
    }

    public void setHomePageConfig(HomePageConfig homePageConfig) {
        mHomePageConfig = homePageConfig;
    }

    public ScheduleTime getScheduleTime() {
        return mScheduleTime;
    }

    public void setScheduleTime(ScheduleTime scheduleTime) {
        mScheduleTime = scheduleTime;
    }

    public Map<String, List<CheckoutField>> getCustomCheckoutFields() {
        return mCustomCheckoutFields;
    }

    public void setCustomCheckoutFields(Map<String, List<CheckoutField>> customCheckoutFields) {
        mCustomCheckoutFields = customCheckoutFields;
    }

    public boolean isProductDisplayShortDescription() {
        return mProductDisplayShortDescription;
    }

    public void setProductDisplayShortDescription(boolean productDisplayShortDescription) {
        mProductDisplayShortDescription = productDisplayShortDescription;
    }

    public List<RegisterField> getCustomRegisterFields() {
        return mCustomRegisterFields;
    }

    public void setCustomRegisterFields(List<RegisterField> customRegisterFields) {
        mCustomRegisterFields = customRegisterFields;
    }

    public List<LoginField> getCustomLoginFields() {
        return mCustomLoginFields;
    }

    public void setCustomLoginFields(List<LoginField> customLoginFields) {
        mCustomLoginFields = customLoginFields;
    }

    public String getCategoriesPageDisplayType() {
        return mCategoriesPageDisplayType;
    }

    public void setCategoriesPageDisplayType(String categoriesPageDisplayType) {
        mCategoriesPageDisplayType = categoriesPageDisplayType;
    }

    /**
     * Prints sixteen of the twenty-one fields; the checkout, register and login field lists, the
     * short-description flag and the categories page display type do not appear in the output.
     */
    @Override
    public String toString() {
        return "ShopOptions{" +
                "mSyvetorVersion='" + mSyvetorVersion + '\'' +
                ", mCoupon='" + mCoupon + '\'' +
                ", mCurrency='" + mCurrency + '\'' +
                ", mHomePageBanners=" + mHomePageBanners +
                ", mHomePageCategoryButtonText='" + mHomePageCategoryButtonText + '\'' +
                ", mHomePageCategoryType='" + mHomePageCategoryType + '\'' +
                ", mHomePageCategoryList=" + mHomePageCategoryList +
                ", mMenuPages=" + mMenuPages +
                ", mPinnedMessage=" + mPinnedMessage +
                ", mInAppPayment=" + mInAppPayment +
                ", mStates=" + mStates +
                ", mHomeStaticBannerImage1='" + mHomeStaticBannerImage1 + '\'' +
                ", mHomeStaticBannerImage2='" + mHomeStaticBannerImage2 + '\'' +
                ", mWoocommerceCartRedirectAfterAdd='" + mWoocommerceCartRedirectAfterAdd + '\'' +
                ", mHomePageConfig=" + mHomePageConfig +
                ", mScheduleTime=" + mScheduleTime +
                '}';
    }
}
