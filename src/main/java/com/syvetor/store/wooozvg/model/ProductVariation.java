/*
 * Describes one product variation as read from JSON by Jackson and moved between Android
 * components through ProductVariation$$Parcelable, which reads and writes its package-private
 * fields directly. Besides plain accessors, it derives a display title from the attributes and a
 * discount amount. It also builds sale start and end calendars from timestamps stored in seconds.
 * Finally, it computes a ProductOnSalesPeriodStatus by combining the sale price, the on-sale flag,
 * those timestamps and the current time.
 */
package com.syvetor.store.wooozvg.model;

import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.lang3.text.WordUtils;
import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class ProductVariation implements Serializable {

    @JsonProperty("attributes")
    List<ProductVariationAttribute> mAttributes;

    @JsonProperty("backordered")
    boolean mBackordered;

    @JsonProperty("backorders_allowed")
    boolean mBackordersAllowed;

    @JsonProperty("dimensions")
    ProductDimensions mDimensions;

    @JsonProperty("id")
    int mId;

    @JsonProperty("images")
    List<ProductImage> mImage;

    @JsonProperty("in_stock")
    boolean mInStock;

    @JsonProperty("managing_stock")
    boolean mManagingStock;

    @JsonProperty("on_sale")
    boolean mOnSale;

    /**
     * Prices are boxed, so a missing price stays null. getDiscountAmount and the status check
     * unbox some of them.
     */
    @JsonProperty("price")
    Double mPrice;

    @JsonProperty("purchaseable")
    boolean mPurchaseable;

    @JsonProperty("regular_price")
    Double mRegularPrice;

    @JsonProperty("sale_price")
    Double mSalePrice;

    @JsonProperty("sku")
    String mSku;

    /**
     * A missing stock_quantity leaves 0.0.
     */
    @JsonProperty("stock_quantity")
    double mStockQuantity;


    /**
     * The sale window bounds are in seconds since the epoch, since the date getters multiply them
     * by 1000. Null, zero and negative values mean there is no bound.
     */
    @JsonProperty("_sale_price_dates_from")
    Long mSalePriceDatesFrom;

    @JsonProperty("_sale_price_dates_to")
    Long mSalePriceDatesTo;

    public List<ProductVariationAttribute> getAttributes() {
        return mAttributes;
    }

    public void setAttributes(List<ProductVariationAttribute> mAttributes) {
        this.mAttributes = mAttributes;
    }

    public boolean isBackordered() {
        return mBackordered;
    }

    public void setBackordered(boolean mBackordered) {
        this.mBackordered = mBackordered;
    }

    public ProductDimensions getDimensions() {
        return mDimensions;
    }

    public void setDimensions(ProductDimensions mDimensions) {
        this.mDimensions = mDimensions;
    }

    public int getId() {
        return mId;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public List<ProductImage> getImage() {
        return mImage;
    }

    public void setImage(List<ProductImage> mImage) {
        this.mImage = mImage;
    }

    public boolean isInStock() {
        return mInStock;
    }

    public void setInStock(boolean mInStock) {
        this.mInStock = mInStock;
    }

    public boolean isOnSale() {
        return mOnSale;
    }

    public void setOnSale(boolean mOnSale) {
        this.mOnSale = mOnSale;
    }

    public boolean isPurchaseable() {
        return mPurchaseable;
    }

    public void setPurchaseable(boolean mPurchaseable) {
        this.mPurchaseable = mPurchaseable;
    }

    public Double getPrice() {
        return mPrice;
    }

    public void setPrice(Double mPrice) {
        this.mPrice = mPrice;
    }

    public Double getRegularPrice() {
        return mRegularPrice;
    }

    public void setRegularPrice(Double mRegularPrice) {
        this.mRegularPrice = mRegularPrice;
    }

    public Double getSalePrice() {
        return mSalePrice;
    }

    public void setSalePrice(Double mSalePrice) {
        this.mSalePrice = mSalePrice;
    }

    public String getSku() {
        return mSku;
    }

    public void setSku(String mSku) {
        this.mSku = mSku;
    }

    public boolean isManagingStock() {
        return mManagingStock;
    }

    public boolean isBackordersAllowed() {
        return mBackordersAllowed;
    }

    public double getStockQuantity() {
        return mStockQuantity;
    }

    public void setStockQuantity(double mStockQuantity) {
        this.mStockQuantity = mStockQuantity;
    }

    public String getTitle() {
        List<String> variationAttributes = new ArrayList<>();

        // mAttributes must be non-null here. Each attribute adds one "name: option" pair; for
        // example, name pa_color with option light-blue gives Color: Light Blue.
        for (ProductVariationAttribute attribute : mAttributes) {
            try {
                // URLDecoder decodes %XX sequences and turns + into a space. pa_ is then removed
                // everywhere in the name, and capitalizeFully lowercases the rest of each word, so
                // XL becomes Xl.
                String attrTitle = WordUtils.capitalizeFully(URLDecoder.decode(attribute.getName(), "UTF-8").replace("pa_", "")) +
                        ": " +
                        WordUtils.capitalizeFully(URLDecoder.decode(attribute.getOption(), "UTF-8").replaceAll("-", " "));
                variationAttributes.add(attrTitle);
            } catch (UnsupportedEncodingException e) {
                // An attribute whose decode throws is logged and left out of the title, and the
                // loop carries on.
                Log.e("ProductVariation", e.toString(), e);
            }
        }

        // Joins with a comma and a space, so two attributes give Color: Red, Size: Large, and no
        // attributes give an empty string.
        return TextUtils.join(", ", variationAttributes);
    }

    /**
     * Returns the regular price minus the current price only while the on-sale flag is set; for
     * example, 50.0 regular and 35.0 price give 15.0. Both prices must then be non-null, since
     * they are unboxed.
     */
    public double getDiscountAmount() {
        if (!mOnSale) {
            return 0;
        }

        return mRegularPrice - mPrice;
    }

    public Long getSalePriceDatesFrom() {
        return mSalePriceDatesFrom;
    }

    public void setSalePriceDatesFrom(Long mSalePriceDatesFrom) {
        this.mSalePriceDatesFrom = mSalePriceDatesFrom;
    }

    public Long getSalePriceDatesTo() {
        return mSalePriceDatesTo;
    }

    public void setSalePriceDatesTo(Long mSalePriceDatesTo) {
        this.mSalePriceDatesTo = mSalePriceDatesTo;
    }

    public Calendar getSalePriceStartDate(String siteTimezone) {
        if (mSalePriceDatesFrom == null || mSalePriceDatesFrom <= 0) {
            return null;
        }

        // TimeZone.getTimeZone falls back to GMT for an unrecognised ID, so a bad site timezone
        // still yields a calendar.
        Calendar result = Calendar.getInstance(TimeZone.getTimeZone(siteTimezone));
        // The stored value is in seconds, so 90 becomes 90000 milliseconds.
        result.setTimeInMillis(mSalePriceDatesFrom * 1000);
        return result;
    }

    public Calendar getSalePriceEndDate(String siteTimezone) {
        if (mSalePriceDatesTo == null || mSalePriceDatesTo <= 0) {
            return null;
        }

        Calendar result = Calendar.getInstance(TimeZone.getTimeZone(siteTimezone));
        result.setTimeInMillis(mSalePriceDatesTo * 1000);
        return result;
    }

    public ProductOnSalesPeriodStatus getProductOnSalesPeriodStatus(String siteTimezone){
        // Both calendars are built before the checks. Each one is null for a missing, zero or
        // negative timestamp.
        Calendar salePriceStartDate = getSalePriceStartDate(siteTimezone);
        Calendar salePriceEndDate = getSalePriceEndDate(siteTimezone);

        // A sale needs both dates, plus a sale price that is positive and below the regular price;
        // for example, sale 20.0 against regular 30.0 passes. mRegularPrice is unboxed here, so it
        // must be set once the sale price is positive.
        if(getSalePriceDatesFrom() == null || getSalePriceDatesTo() == null || mSalePrice == null || !(mSalePrice > 0)
                || !(mSalePrice < mRegularPrice)){
            return ProductOnSalesPeriodStatus.NOT_ON_SALE;
        }

        // if product is on sale, it means user is currently in sale period as it should
        if(mOnSale){
            return ProductOnSalesPeriodStatus.ON_SALE;
        }

        // product is not on sale, check to determine which status to set
        Date currentDate = new Date();
        // A zero or negative date leaves its calendar null, so no sale window can be judged.
        if(salePriceStartDate == null || salePriceEndDate == null){
            return ProductOnSalesPeriodStatus.NOT_ON_SALE;
        }
        // For example, with the on-sale flag false, sale 20.0 and regular 30.0, an end time before
        // now gives EXPIRED even if the start is also past.
        if(salePriceEndDate.getTimeInMillis() < currentDate.getTime()){
            return ProductOnSalesPeriodStatus.EXPIRED;
        }

        // A start time that is still ahead of now gives SOON.
        if(salePriceStartDate.getTimeInMillis() > currentDate.getTime()){
            return ProductOnSalesPeriodStatus.SOON;
        }
        // Reached when now lies inside the window, including exactly on either bound, yet the
        // on-sale flag is false.
        return ProductOnSalesPeriodStatus.NOT_ON_SALE;
    }


    /**
     * Leaves out the sale dates and the managing-stock and backorders-allowed flags.
     */
    @Override
    public String toString() {
        return "ProductVariation{" +
                "mAttributes=" + mAttributes +
                ", mBackordered=" + mBackordered +
                ", mDimensions=" + mDimensions +
                ", mId=" + mId +
                ", mImage=" + mImage +
                ", mInStock=" + mInStock +
                ", mOnSale=" + mOnSale +
                ", mPrice=" + mPrice +
                ", mPurchaseable=" + mPurchaseable +
                ", mRegularPrice=" + mRegularPrice +
                ", mSalePrice=" + mSalePrice +
                ", mSku='" + mSku + '\'' +
                ", mStockQuantity=" + mStockQuantity +
                '}';
    }
}
