/*
 * Holds store-wide settings that Jackson reads from a JSON object. Each snake_case key is mapped
 * onto a field through @JsonProperty, and keys with no matching field are ignored. Callers read
 * the settings through getters, most of which are plain field reads. A few getters derive values:
 * getBlogType converts the stored string into a BlogType, callToPriceStatus treats a missing flag
 * as false, and getCartButtonType narrows the stored value to a fixed set. Fields with initial
 * values keep them when their key is absent, because Jackson only assigns fields whose keys
 * appear; other booleans and ints stay false or 0, and object, string, list and map fields stay
 * null.
 */
package com.syvetor.store.wooozvg.model;

import com.syvetor.store.wooozvg.activity.BlogActivityNew.BlogType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

/**
 * ignoreUnknown makes Jackson skip JSON keys that have no matching property here, so extra keys in
 * the payload do not make parsing fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShopOptionsV2 {

    /**
     * Nested object parsed into HomePageConfigV2; it stays null when the key is missing, so
     * callers of getHomepageConfig must handle null.
     */
    @JsonProperty("homepage_config")
    private HomePageConfigV2 mHomepageConfig;


    @JsonProperty("syvetor_version")
    private String mSyvetorVersion;


    @JsonProperty("categories_page_display_type")
    private String mCategoriesPageDisplayType;

    /**
     * Primitive flag: a missing key leaves it false, so coupons count as disabled unless the JSON
     * sends true.
     */
    @JsonProperty("coupon_is_enable")
    private boolean mCouponIsEnable;

    @JsonProperty("currency")
    private String mCurrency;


    @JsonProperty("catalog_mode")
    private boolean mCatalogMode;

    /**
     * Each map key carries its own list of CheckoutField entries; when the key is absent the whole
     * map is null rather than empty.
     */
    @JsonProperty("custom_checkout_fields")
    private Map<String, List<CheckoutField>> mCustomCheckoutFields;

    @JsonProperty("custom_login_fields")
    private List<LoginField> mCustomLoginFields;

    @JsonProperty("custom_register_fields")
    private List<RegisterField> mCustomRegisterFields;



    /**
     * Initialized to true, so this flag stays true unless the JSON sends false; the search and
     * sort flags below follow the same default-true rule, unlike most booleans here, which default
     * to false.
     */
    @JsonProperty("syvetor_categories_is_visible")
    private boolean mSyvetorCategoryIsVisible=true;

    @JsonProperty("syvetor_search_is_visible")
    private boolean mSyvetorSearchIsVisible = true;

    @JsonProperty("syvetor_sort_is_visible")
    private boolean mSyvetorSortIsVisible = true;

    @JsonProperty("in_app_payment")
    private boolean mInAppPayment;

    /**
     * Bound to the key pinned_message2; a payload that carries the message under any other key
     * leaves this field null.
     */
    @JsonProperty("pinned_message2")
    private PinnedMessage mPinnedMessage;

    @JsonProperty("wide_searchbar")
    private WideSearchBar mWideSearchBar;

    @JsonProperty("product_display_short_description")
    private boolean mProductDisplayShortDescription;

    /**
     * Nested schedule object, null when absent; the getter and setter pass the same reference
     * through unchanged.
     */
    @JsonProperty("schedule_time")
    private ScheduleTime mScheduleTime;

    @JsonProperty("states")
    private List<State> mStates;

    @JsonProperty("allowed_countries")
    private List<Country> mAllowedCountries;

    @JsonProperty("bottom_navigation_config")
    private BottomNavigationConfig mBottomNavigationConfig;

   /**
    * No setter exists for this flag, so its value comes only from parsing; it is read through
    * hideUserInfoInDrawer, which drops the usual is or get prefix.
    */
   @JsonProperty("syvetor_hide_user_info_in_drawer")
    private boolean mSyvetorHideUserInfoInDrawer;
   /**
    * Defaults to true when the key is absent, and like the flag above it has only a reader,
    * isOpenChildPage.
    */
   @JsonProperty("syvetor_open_child_page")
    private boolean openChildPage = true;
   @JsonProperty("syvetor_toggle_product_to_cart")
    private boolean mSyvetorToggleProductToCart;

   @JsonProperty("syvetor_hide_product_images_in_shopping_cart")
    private boolean mHideImageInCart;


    /**
     * Kept as the raw JSON string and converted on demand; it starts as BlogType.POSTS.getJson(),
     * so an absent key leaves that string in place.
     */
    @JsonProperty("blog_type")
    private String mBlogType = BlogType.POSTS.getJson();

    public WideSearchBar getWideSearchBar() {
        return mWideSearchBar;
    }

    public BottomNavigationConfig getBottomNavigationConfig() {
        return mBottomNavigationConfig;
    }

    public boolean hideUserInfoInDrawer() {
        return mSyvetorHideUserInfoInDrawer;
    }

    public boolean isOpenChildPage() {
        return openChildPage;
    }

    public boolean isHideImageInCart() {
        return mHideImageInCart;
    }

    /**
     * Converts on every call by passing the stored string to BlogType.Companion.fromString, so how
     * an unexpected string is handled is decided there.
     */
    public BlogType getBlogType() {
        return BlogType.Companion.fromString(mBlogType);
    }


    /**
     * Read only through hasCustomProductAddon; false when the key is missing.
     */
    @JsonProperty("custom_product_addon")
    private boolean mHasCustomProductAddon;

    /**
     * List of menu entries, null when the key is absent; getMenuPages returns this same list
     * object.
     */
    @JsonProperty("menu_pages")
    private List<MenuPage> mMenuPages;

    @JsonProperty("woocommerce_cart_redirect_after_add")
    private boolean mWoocommerceCartRedirectAfterAdd;
    @JsonProperty("woocommerce_checkout_show_terms")
    private boolean mWoocommerceCheckoutShowTerms;
    @JsonProperty("review_page_display_type")
    private String reviewPageDisplayType;

    /**
     * Primitive int, so a missing key gives 0, and callers cannot tell that apart from a page id
     * of 0 sent explicitly.
     */
    @JsonProperty("woocommerce_checkout_show_terms_page_id")
    private int mWoocommerceCheckoutShowTermsPageId;

    @JsonProperty("default_language")
    private String mDefaultLanguage;

    /**
     * Nothing here checks that mDefaultLanguage matches an entry in this list; the two are parsed
     * separately.
     */
    @JsonProperty("languages_list")
    private List<OptionLanguage> mLanguagesList;

    @JsonProperty("add_to_cart_button")
    private String mAddToCartButton;

    @JsonProperty("call_to_price_button")
    private String mCallToPriceButton;

    /**
     * Boxed Boolean rather than boolean, so it can stay null when the key is absent or sent as
     * null; callToPriceStatus turns null into false.
     */
    @JsonProperty("syvetor_call_to_price_status")
    private Boolean mCallToPriceStatus;

    @JsonProperty("google_analytics_tracking_id")
    private String mGoogleAnalyticsTrackingId;

    /**
     * Kept as the received string; nothing here parses or validates it as a time zone.
     */
    @JsonProperty("timezone")
    private String mTimezone;

    @JsonProperty("force_login")
    private boolean mForceLogin;

    /**
     * Read through getForceUpdate; there is no setter, so the value comes only from parsing.
     */
    @JsonProperty("force_update")
    private boolean mForceUpdate;

    @JsonProperty("lottery_title")
    private String mLotteryTitle;

    @JsonProperty("blog_title")
    private String mBlogTitle;

    /**
     * Same PinnedMessage type as mPinnedMessage but bound to its own key, so the two messages are
     * parsed independently.
     */
    @JsonProperty("update_message")
    private PinnedMessage mUpdateMessage;

    @JsonProperty("introduce_to_friends")
    private IntroduceToFriends mIntroduceToFriends;

    @JsonProperty("syvetor_product_rate_is_visible")
    private boolean mSyvetorProductRateIsVisible;

    @JsonProperty("syvetor_bestseller_product_is_visible")
    private boolean mSyvetorBestsellerProductIsVisible;

    @JsonProperty("syvetor_recent_product_is_visible")
    private boolean mSyvetorRecentProductIsVisible;

    @JsonProperty("syvetor_related_products_is_visible")
    private boolean mSyvetorRelatedProductsIsVisible;

    @JsonProperty("syvetor_toggle_product_to_cart")
    private boolean syvetorToggleProductToCart;
    /**
     * Defaults to true, so this flag stays on unless the JSON sends false; isUnitPriceCalculator
     * is its only accessor.
     */
    @JsonProperty("syvetor_unit_price_calculator")
    private boolean mUnitPriceCalculator = true;

    @JsonProperty("order_receive_setting")
    private OrderSendReceiveSetting mOrderReceiveSetting;

    @JsonProperty("order_send_setting")
    private OrderSendReceiveSetting mOrderSendSetting;

    @JsonProperty("logo_image")
    private String mLogoImage;

    /**
     * String-to-string map as sent in the JSON, null when absent; the getter hands back this same
     * map.
     */
    @JsonProperty("order_status_icon")
    private Map<String,String> mOrderStatusIcon;

    public String getSyvetorVersion() {
        return mSyvetorVersion;
    }

    public void setSyvetorVersion(String syvetorVersion) {
        mSyvetorVersion = syvetorVersion;
    }

    public String getCategoriesPageDisplayType() {
        return mCategoriesPageDisplayType;
    }

    public void setCategoriesPageDisplayType(String categoriesPageDisplayType) {
        mCategoriesPageDisplayType = categoriesPageDisplayType;
    }

    public boolean isCouponIsEnable() {
        return mCouponIsEnable;
    }

    public void setCouponIsEnable(boolean couponIsEnable) {
        mCouponIsEnable = couponIsEnable;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public void setCurrency(String currency) {
        mCurrency = currency;
    }

    /**
     * These two getters read fields declared just below; Java allows members in any order, so
     * moving them changes nothing.
     */
    public String getSyvetorCurrency() {
        return mSyvetorCurrency;
    }
    public String getSyvetorCurrencySymbol() {
        return mSyvetorCurrencySymbol;
    }
    /**
     * Separate from the currency key read into mCurrency; the two are parsed independently, and
     * either may be null.
     */
    @JsonProperty("syvetor_currency")
    private String mSyvetorCurrency;


    @JsonProperty("syvetor_currency_symbol")
    private String mSyvetorCurrencySymbol;


    /**
     * This position field and the two separator fields below are kept as raw strings; no price
     * formatting happens in this class, and the values are only handed to callers.
     */
    @JsonProperty("syvetor_currency_pos")
    private String mSyvetorCurrencyPosition;

    @JsonProperty("syvetor_price_thousand_sep")
    private String mSyvetorPriceThousandSep;

    @JsonProperty("syvetor_price_decimal_sep")
    private String mSyvetorPriceDecimalSep;

    /**
     * Number of decimals as an int; a missing key yields 0, so the getter then returns 0.
     */
    @JsonProperty("syvetor_price_decimals")
    private int mSyvetorPriceDecimals;

    public String getSyvetorCurrencyPosition() {
        return mSyvetorCurrencyPosition;
    }

    public String getSyvetorPriceThousandSep() {
        return mSyvetorPriceThousandSep;
    }

    public String getSyvetorPriceDecimalSep() {
        return mSyvetorPriceDecimalSep;
    }

    public int getSyvetorPriceDecimals() {
        return mSyvetorPriceDecimals;
    }

    /**
     * Returns the stored map itself, not a copy, so changes a caller makes to it are seen by every
     * later read.
     */
    public Map<String, List<CheckoutField>> getCustomCheckoutFields() {
        return mCustomCheckoutFields;
    }

    public void setCustomCheckoutFields(Map<String, List<CheckoutField>> customCheckoutFields) {
        mCustomCheckoutFields = customCheckoutFields;
    }

    public List<LoginField> getCustomLoginFields() {
        return mCustomLoginFields;
    }

    public void setCustomLoginFields(List<LoginField> customLoginFields) {
        mCustomLoginFields = customLoginFields;
    }

    public List<RegisterField> getCustomRegisterFields() {
        return mCustomRegisterFields;
    }

    public void setCustomRegisterFields(List<RegisterField> customRegisterFields) {
        mCustomRegisterFields = customRegisterFields;
    }


    /**
     * Returns true when the key was absent, because of the field's initializer, unless
     * setSyvetorCategoryIsVisible has changed it since.
     */
    public boolean isSyvetorCategoryIsVisible() {
        return mSyvetorCategoryIsVisible;
    }

    public void setSyvetorCategoryIsVisible(boolean syvetorCategoryIsVisible) {
        mSyvetorCategoryIsVisible = syvetorCategoryIsVisible;
    }

    public boolean isSyvetorSearchIsVisible() {
        return mSyvetorSearchIsVisible;
    }

    public void setSyvetorSearchIsVisible(boolean syvetorSearchIsVisible) {
        mSyvetorSearchIsVisible = syvetorSearchIsVisible;
    }

    public boolean isSyvetorSortIsVisible() {
        return mSyvetorSortIsVisible;
    }

    public void setSyvetorSortIsVisible(boolean syvetorSortIsVisible) {
        mSyvetorSortIsVisible = syvetorSortIsVisible;
    }

    public boolean isInAppPayment() {
        return mInAppPayment;
    }

    public void setInAppPayment(boolean inAppPayment) {
        mInAppPayment = inAppPayment;
    }

    public PinnedMessage getPinnedMessage() {
        return mPinnedMessage;
    }

    public boolean getForceUpdate() {
        return mForceUpdate;
    }

    public void setPinnedMessage(PinnedMessage pinnedMessage) {
        mPinnedMessage = pinnedMessage;
    }

    public boolean isProductDisplayShortDescription() {
        return mProductDisplayShortDescription;
    }

    public void setProductDisplayShortDescription(boolean productDisplayShortDescription) {
        mProductDisplayShortDescription = productDisplayShortDescription;
    }

    public ScheduleTime getScheduleTime() {
        return mScheduleTime;
    }

    public void setScheduleTime(ScheduleTime scheduleTime) {
        mScheduleTime = scheduleTime;
    }

    public List<State> getStates() {
        return mStates;
    }
    /**
     * Allowed countries have no setter, unlike states just above, so this list comes only from
     * parsing.
     */
    public List<Country> getAllowedCountries(){
        return mAllowedCountries;
    }

    public void setStates(List<State> states) {
        mStates = states;
    }

    public HomePageConfigV2 getHomepageConfig() {
        return mHomepageConfig;
    }

    public void setHomepageConfig(HomePageConfigV2 homepageConfig) {
        mHomepageConfig = homepageConfig;
    }

    public boolean isWoocommerceCartRedirectAfterAdd() {
        return mWoocommerceCartRedirectAfterAdd;
    }

    public void setWoocommerceCartRedirectAfterAdd(boolean woocommerceCartRedirectAfterAdd) {
        mWoocommerceCartRedirectAfterAdd = woocommerceCartRedirectAfterAdd;
    }

    public List<MenuPage> getMenuPages() {
        return mMenuPages;
    }

    public void setMenuPages(List<MenuPage> menuPages) {
        mMenuPages = menuPages;
    }

    public boolean isWoocommerceCheckoutShowTerms() {
        return mWoocommerceCheckoutShowTerms;
    }

    public void setWoocommerceCheckoutShowTerms(boolean woocommerceCheckoutShowTerms) {
        mWoocommerceCheckoutShowTerms = woocommerceCheckoutShowTerms;
    }

    public String getReviewPageDisplayType() {
        return reviewPageDisplayType;
    }

    public void setReviewPageDisplayType(String reviewPageDisplayType) {
        this.reviewPageDisplayType = reviewPageDisplayType;
    }

    public int getWoocommerceCheckoutShowTermsPageId() {
        return mWoocommerceCheckoutShowTermsPageId;
    }

    public void setWoocommerceCheckoutShowTermsPageId(int woocommerceCheckoutShowTermsPageId) {
        mWoocommerceCheckoutShowTermsPageId = woocommerceCheckoutShowTermsPageId;
    }

    public String getDefaultLanguage() {
        return mDefaultLanguage;
    }

    public void setDefaultLanguage(String defaultLanguage) {
        mDefaultLanguage = defaultLanguage;
    }

    public List<OptionLanguage> getLanguagesList() {
        return mLanguagesList;
    }

    public void setLanguagesList(List<OptionLanguage> languagesList) {
        mLanguagesList = languagesList;
    }

    public String getAddToCartButton() {
        return mAddToCartButton;
    }

    public void setAddToCartButton(String addToCartButton) {
        mAddToCartButton = addToCartButton;
    }

    public String getCallToPriceButton() {
        return mCallToPriceButton;
    }

    public void setCallToPriceButton(String callToPriceButton) {
        mCallToPriceButton = callToPriceButton;
    }

    /**
     * Boolean.TRUE.equals avoids unboxing a null field: null gives false, false gives false, and
     * only true gives true.
     */
    public boolean callToPriceStatus() {
        return Boolean.TRUE.equals(mCallToPriceStatus);
    }

    /**
     * The primitive argument is autoboxed, so after this call the field is never null, and
     * callToPriceStatus returns exactly the value passed.
     */
    public void setCallToPricestatus(boolean call) {
        mCallToPriceStatus = call;

    }

    public String getGoogleAnalyticsTrackingId() {
        return mGoogleAnalyticsTrackingId;
    }

    public void setGoogleAnalyticsTrackingId(String googleAnalyticsTrackingId) {
        mGoogleAnalyticsTrackingId = googleAnalyticsTrackingId;
    }

    public String getTimezone() {
        return mTimezone;
    }

    public void setTimezone(String timezone) {
        mTimezone = timezone;
    }

    public boolean isForceLogin() {
        return mForceLogin;
    }

    public void setForceLogin(boolean forceLogin) {
        mForceLogin = forceLogin;
    }

    public boolean hasCustomProductAddon() {
        return mHasCustomProductAddon;
    }

    public boolean isCatalogMode() {
        return mCatalogMode;
    }

    public void setCatalogMode(boolean catalogMode) {
        mCatalogMode = catalogMode;
    }

    public String getLotteryTitle() {
        return mLotteryTitle;
    }

    public void setLotteryTitle(String lotteryTitle) {
        mLotteryTitle = lotteryTitle;
    }

    public String getBlogTitle() {
        return mBlogTitle;
    }

    public void setBlogTitle(String blogTitle) {
        mBlogTitle = blogTitle;
    }

    public PinnedMessage getUpdateMessage() {
        return mUpdateMessage;
    }

    public void setUpdateMessage(PinnedMessage updateMessage) {
        mUpdateMessage = updateMessage;
    }

    public IntroduceToFriends getIntroduceToFriends() {
        return mIntroduceToFriends;
    }

    public void setIntroduceToFriends(IntroduceToFriends introduceToFriends) {
        mIntroduceToFriends = introduceToFriends;
    }

    public boolean isSyvetorProductRateIsVisible() {
        return mSyvetorProductRateIsVisible;
    }

    public void setSyvetorProductRateIsVisible(boolean syvetorProductRateIsVisible) {
        mSyvetorProductRateIsVisible = syvetorProductRateIsVisible;
    }

    public boolean isSyvetorBestsellerProductIsVisible() {
        return mSyvetorBestsellerProductIsVisible;
    }

    public void setSyvetorBestsellerProductIsVisible(boolean syvetorBestsellerProductIsVisible) {
        mSyvetorBestsellerProductIsVisible = syvetorBestsellerProductIsVisible;
    }

    public boolean isSyvetorRecentProductIsVisible() {
        return mSyvetorRecentProductIsVisible;
    }

    public void setSyvetorRecentProductIsVisible(boolean syvetorRecentProductIsVisible) {
        mSyvetorRecentProductIsVisible = syvetorRecentProductIsVisible;
    }

    public boolean isSyvetorRelatedProductsIsVisible() {
        return mSyvetorRelatedProductsIsVisible;
    }

    public void setSyvetorRelatedProductsIsVisible(boolean syvetorRelatedProductsIsVisible) {
        mSyvetorRelatedProductsIsVisible = syvetorRelatedProductsIsVisible;
    }

    public OrderSendReceiveSetting getOrderReceiveSetting() {
        return mOrderReceiveSetting;
    }

    public void setOrderReceiveSetting(OrderSendReceiveSetting orderReceiveSetting) {
        mOrderReceiveSetting = orderReceiveSetting;
    }

    public OrderSendReceiveSetting getOrderSendSetting() {
        return mOrderSendSetting;
    }

    public void setOrderSendSetting(OrderSendReceiveSetting orderSendSetting) {
        mOrderSendSetting = orderSendSetting;
    }


    public boolean isSyvetorToggleProductToCart() {
        return mSyvetorToggleProductToCart;
    }

    public void setSyvetorToggleProductToCart(boolean syvetorToggleProductToCart) {
        mSyvetorToggleProductToCart = syvetorToggleProductToCart;
    }

    public String getLogoImage() {
        return mLogoImage;
    }

    public void setLogoImage(String logoImage) {
        mLogoImage = logoImage;
    }

    public Map<String,String> getOrderStatusIcon() {
        return mOrderStatusIcon;
    }

    public void setOrderStatusIcon(Map<String,String> orderStatusIcon) {
        mOrderStatusIcon = orderStatusIcon;
    }

    /**
     * Raw value as received; only getCartButtonType limits it to the accepted set, so read it
     * through the getter.
     */
    @JsonProperty("cart_button_type")
    private String mCartButtonType;
    /**
     * Normalizes on every read: the four listed strings are returned unchanged, and everything
     * else maps to simple_button. For example, toggle returns toggle, while slider or an
     * upper-case Toggle returns simple_button, because the switch matches exact, case-sensitive
     * strings.
     */
    public String getCartButtonType() {

        // The null check must come first, because switching on a null String throws
        // NullPointerException; a missing key therefore also gives simple_button.
        if (mCartButtonType != null) {
            switch (mCartButtonType) {
                case "keyboard":
                case "simple_button":
                case "toggle":
                case "none":
                    return mCartButtonType;
                // Catches every unlisted value, including an empty string, so callers only ever
                // see one of the four names.
                default:
                    return "simple_button";
            }

        } else {
            return "simple_button";
        }
    }
    /**
     * The field name differs in case from the others, but binding follows the price_ranger key in
     * the annotation, not the field name.
     */
    @JsonProperty("price_ranger")
    private String mpriceRanger;

    public String getPriceRanger() {
        return mpriceRanger;
    }

    public void setPriceRanger(String priceRanger) {
        mpriceRanger = priceRanger;
    }

    @JsonProperty("cedarmaps_access_token")
    private String mCedarmapsAccessToken;

    public String getCedarmapsAccessToken() {
        return mCedarmapsAccessToken;
    }

    /**
     * Stores the value unchecked; an unsupported value is not rejected here, but it is replaced by
     * simple_button when read back.
     */
    public void setCartButtonType(String cartButtonType) {
        mCartButtonType = cartButtonType;
    }

    public void setCedarmapsAccessToken(String cedarmapsAccessToken) {
        mCedarmapsAccessToken = cedarmapsAccessToken;
    }

    /**
     * Labels arrive as a plain string list, which is null when the key is absent.
     */
    @JsonProperty("syvetor_filter_custom_label")
    private List<String> mSyvetorFilterCustomLabel;

    public List<String> getSyvetorFilterCustomLabel() {
        return mSyvetorFilterCustomLabel;
    }

    public void setSyvetorFilterCustomLabel(List<String> syvetorFilterCustomLabel) {
        mSyvetorFilterCustomLabel = syvetorFilterCustomLabel;
    }

    @JsonProperty("percentage_discount_view_type")
    private String mPercentageDiscountViewType;

    public String getPercentageDiscountViewType() {
        return mPercentageDiscountViewType;
    }

    public void setPercentageDiscountViewType(String percentageDiscountViewType) {
        mPercentageDiscountViewType = percentageDiscountViewType;
    }

    @JsonProperty("syvetor_hide_signup_page")
    private boolean mSyvetorHideSignupPage;

    public boolean isSyvetorHideSignupPage() {
        return mSyvetorHideSignupPage;
    }

    public boolean isUnitPriceCalculator() {
        return mUnitPriceCalculator;
    }

    public void setSyvetorHideSignupPage(boolean syvetorHideSignupPage) {
        mSyvetorHideSignupPage = syvetorHideSignupPage;
    }

    /**
     * Prints only the fields from mHomepageConfig through mStates; later fields, such as the
     * currency formatting or the cart button type, do not appear. String values are wrapped in
     * single quotes, and null members print as null.
     */
    @Override
    public String toString() {
        return "ShopOptionsV2{" +
                "mHomepageConfig=" + mHomepageConfig +
                ", mSyvetorVersion='" + mSyvetorVersion + '\'' +
                ", mCategoriesPageDisplayType='" + mCategoriesPageDisplayType + '\'' +
                ", mCouponIsEnable=" + mCouponIsEnable +
                ", mCurrency='" + mCurrency + '\'' +
                ", mCustomCheckoutFields=" + mCustomCheckoutFields +
                ", mCustomLoginFields=" + mCustomLoginFields +
                ", mCustomRegisterFields=" + mCustomRegisterFields +
                ", mInAppPayment=" + mInAppPayment +
                ", mPinnedMessage=" + mPinnedMessage +
                ", mProductDisplayShortDescription=" + mProductDisplayShortDescription +
                ", mScheduleTime=" + mScheduleTime +
                ", mStates=" + mStates +
                '}';
    }
}
