/*
 * Represents one purchasable variation of a product as received in JSON: prices, stock and
 * visibility flags, an optional maximum quantity, download files, an attribute map and an optional
 * sale window. Jackson maps the snake_case keys onto the fields and ignores unknown ones. The
 * Parcel annotation lets AddToCartProductVariation$$Parcelable read the package-private fields
 * directly. The sale window holds seconds, which getSalePriceStartDate and getSalePriceEndDate
 * turn into Calendars in a given time zone. getProductOnSalesPeriodStatus combines those Calendars
 * with the prices and the on-sale flag to classify the sale.
 */
package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.parceler.Parcel;

@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddToCartProductVariation {
    /**
     * A String-to-String map that may be null; the parcel wrapper keeps null distinct from an
     * empty map.
     */
    @JsonProperty("attributes")
    Map<String, String> mAttributes;

    @JsonProperty("display_price")
    double mDisplayPrice;

    @JsonProperty("display_regular_price")
    double mDisplayRegularPrice;

    @JsonProperty("is_downloadable")
    boolean mIsDownloadable;

    @JsonProperty("is_in_stock")
    boolean mIsInStock;

    @JsonProperty("is_purchasable")
    boolean mIsPurchasable;

    @JsonProperty("is_virtual")
    boolean mIsVirtual;

    @JsonProperty("variation_id")
    int mVariationId;

    /**
     * Boxed so that an absent max quantity stays null instead of becoming 0.
     */
    @JsonProperty("max_qty")
    Integer mMaxQty;

    @JsonProperty("variation_is_active")
    boolean mVariationIsActive;

    @JsonProperty("variation_is_visible")
    boolean mVariationIsVisible;

    @JsonProperty("price")
    double mPrice;

    @JsonProperty("regular_price")
    double mRegularPrice;

    @JsonProperty("sale_price")
    double mSalePrice;

    /**
     * Sale start in seconds, as the multiplication by 1000 in getSalePriceStartDate shows. Null,
     * zero or a negative value yields no start Calendar.
     */
    @JsonProperty("_sale_price_dates_from")
    Long mSalePriceDatesFrom;

    /**
     * Sale end in seconds, handled the same way as the sale start.
     */
    @JsonProperty("_sale_price_dates_to")
    Long mSalePriceDatesTo;

    @JsonProperty("on_sale")
    boolean mOnSale;

    @JsonProperty("downloads")
    List<ProductDownloadFile> mDownloads;

    public Map<String, String> getAttributes() {
        return mAttributes;
    }

    public void setAttributes(Map<String, String> mAttributes) {
        this.mAttributes = mAttributes;
    }

    public double getDisplayPrice() {
        return mDisplayPrice;
    }

    public void setDisplayPrice(double mDisplayPrice) {
        this.mDisplayPrice = mDisplayPrice;
    }

    public double getDisplayRegularPrice() {
        return mDisplayRegularPrice;
    }

    public void setDisplayRegularPrice(double mDisplayRegularPrice) {
        this.mDisplayRegularPrice = mDisplayRegularPrice;
    }

    public boolean isDownloadable() {
        return mIsDownloadable;
    }

    public void setDownloadable(boolean mIsDownloadable) {
        this.mIsDownloadable = mIsDownloadable;
    }

    public boolean isInStock() {
        return mIsInStock;
    }

    public void setInStock(boolean mIsInStock) {
        this.mIsInStock = mIsInStock;
    }

    public boolean isPurchasable() {
        return mIsPurchasable;
    }

    public void setPurchasable(boolean mIsPurchasable) {
        this.mIsPurchasable = mIsPurchasable;
    }

    public boolean isVirtual() {
        return mIsVirtual;
    }

    public void setVirtual(boolean mIsVirtual) {
        this.mIsVirtual = mIsVirtual;
    }

    public int getVariationId() {
        return mVariationId;
    }

    public void setVariationId(int mVariationId) {
        this.mVariationId = mVariationId;
    }

    public boolean isVariationIsActive() {
        return mVariationIsActive;
    }

    public void setVariationIsActive(boolean mVariationIsActive) {
        this.mVariationIsActive = mVariationIsActive;
    }

    public boolean isVariationIsVisible() {
        return mVariationIsVisible;
    }

    public void setVariationIsVisible(boolean mVariationIsVisible) {
        this.mVariationIsVisible = mVariationIsVisible;
    }

    public List<ProductDownloadFile> getDownloads() {
        return mDownloads;
    }

    public void setDownloads(List<ProductDownloadFile> mDownloads) {
        this.mDownloads = mDownloads;
    }

    public Long getSalePriceDatesFrom() {
        return mSalePriceDatesFrom;
    }

    public void setSalePriceDatesFrom(Long salePriceDatesFrom) {
        mSalePriceDatesFrom = salePriceDatesFrom;
    }

    public Long getSalePriceDatesTo() {
        return mSalePriceDatesTo;
    }

    public void setSalePriceDatesTo(Long salePriceDatesTo) {
        mSalePriceDatesTo = salePriceDatesTo;
    }

    public boolean isOnSale() {
        return mOnSale;
    }

    public void setOnSale(boolean onSale) {
        mOnSale = onSale;
    }

    public double getPrice() {
        return mPrice;
    }

    /**
     * Takes a boxed Double and unboxes it into the primitive field, so passing null throws
     * NullPointerException. The same holds for setRegularPrice and setSalePrice.
     */
    public void setPrice(Double price) {
        mPrice = price;
    }

    public double getRegularPrice() {
        return mRegularPrice;
    }

    public void setRegularPrice(Double regularPrice) {
        mRegularPrice = regularPrice;
    }

    public double getSalePrice() {
        return mSalePrice;
    }

    public void setSalePrice(Double salePrice) {
        mSalePrice = salePrice;
    }

    /**
     * Converts the stored seconds to milliseconds, so 86400 becomes 86,400,000 ms, one day after
     * the epoch. A null, zero or negative value gives null. An unrecognised time zone ID makes
     * TimeZone.getTimeZone fall back to GMT.
     */
    public Calendar getSalePriceStartDate(String storeTimezone) {
        if ((mSalePriceDatesFrom != null) && (mSalePriceDatesFrom > 0)) {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(storeTimezone));
            calendar.setTimeInMillis(mSalePriceDatesFrom * 1000);
            return calendar;
        }
        return null;
    }

    /**
     * Applies the same conversion to the sale end. The time zone changes only how the Calendar's
     * fields read, not the instant it holds.
     */
    public Calendar getSalePriceEndDate(String storeTimezone) {
        if ((mSalePriceDatesTo != null) && (mSalePriceDatesTo > 0)) {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(storeTimezone));
            calendar.setTimeInMillis(mSalePriceDatesTo * 1000);
            return calendar;
        }
        return null;
    }

    /**
     * Return current product sales period status.
     * @param storeTimeZone Store timezone.
     * @return {@code ProductOnSalesPeriodStatus} Sales period status.
     */
    public ProductOnSalesPeriodStatus getProductOnSalesPeriodStatus (String storeTimeZone) {
        Calendar startDate = getSalePriceStartDate(storeTimeZone);
        Calendar endDate = getSalePriceEndDate(storeTimeZone);

        // Only a fully specified discount is considered: both sale timestamps present, and a sale
        // price above 0 but below the regular price. For example, sale 8 with regular 10 passes,
        // while sale 0 or sale 10 fails and yields NOT_ON_SALE.
        if ((getSalePriceDatesFrom() != null) &&
                (getSalePriceDatesTo() != null) &&
                (mSalePrice > 0) &&
                (mSalePrice < mRegularPrice)) {

            // The on-sale flag wins over the dates. Otherwise an end before now gives EXPIRED and
            // a start after now gives SOON. Anything else gives NOT_ON_SALE, including timestamps
            // stored as 0, which produce null Calendars.
            if (!mOnSale) {
                Date now = new Date();
                if (endDate != null && endDate.getTimeInMillis() < now.getTime()) {
                    return ProductOnSalesPeriodStatus.EXPIRED;
                } else if (startDate != null && startDate.getTimeInMillis() > now.getTime()) {
                    return ProductOnSalesPeriodStatus.SOON;
                } else {
                    return ProductOnSalesPeriodStatus.NOT_ON_SALE;
                }
            } else {
                return ProductOnSalesPeriodStatus.ON_SALE;
            }
        }

        return ProductOnSalesPeriodStatus.NOT_ON_SALE;
    }

    public Integer getMaxQty() {
        return mMaxQty;
    }

    public void setMaxQty(Integer maxQty) {
        mMaxQty = maxQty;
    }

    /**
     * Lists the attributes, display prices, flags and id only, leaving out the base prices, sale
     * dates, max quantity and downloads.
     */
    @Override
    public String toString() {
        return "AddToCartProductVariation{" +
                "mAttributes=" + mAttributes +
                ", mDisplayPrice=" + mDisplayPrice +
                ", mDisplayRegularPrice=" + mDisplayRegularPrice +
                ", mIsDownloadable=" + mIsDownloadable +
                ", mIsInStock=" + mIsInStock +
                ", mIsPurchasable=" + mIsPurchasable +
                ", mIsVirtual=" + mIsVirtual +
                ", mVariationId=" + mVariationId +
                ", mVariationIsActive=" + mVariationIsActive +
                ", mVariationIsVisible=" + mVariationIsVisible +
                '}';
    }
}
