/*
 * Holds one store product as parsed from JSON by Jackson (unknown keys are ignored) and carried
 * between Android components through Parceler, together with helpers that derive prices, sale
 * status, image URLs and variation choices from its fields. Many helpers branch on mType. For
 * "variable" they combine data from mVariations, such as each ProductVariation's price, stock,
 * sale state and attributes; otherwise they use the product's own price fields. generateVariations
 * builds mVariationsOptions from mAttributes and mVariations. findVariationByAttributes compares a
 * user's selection with variation attributes, normalizing names and values to lowercase,
 * dash-for-space, URL-encoded form. Sale dates are stored as seconds and turned into Calendars in
 * a time zone the caller supplies.
 */
package com.syvetor.store.wooozvg.model;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import org.parceler.Parcel;

/**
 * Fields are package-private and read and written directly by the Parcelable wrapper in this
 * package, so adding, removing or retyping a field must be matched in both that wrapper's write
 * sequence and its read sequence.
 */
@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class Product implements Serializable {
	/**
	 * Log tag used by every Log call in this class.
	 */
	public static final String TAG = "Product";
	
	@JsonProperty("product_custom_fields")
	List<ProductCustomField> customFields;

	/**
	 * Defaults to 1 when the JSON has no such key, because Jackson assigns only the properties
	 * present in the input and leaves the initializer value in place otherwise.
	 */
	@JsonProperty("_syvetor_step_product_count_order")
	int stepCount = 1;

	@JsonProperty("attributes")
	List<ProductAttribute> mAttributes;

	public List<ProductCustomField> getCustomFields() {
		return customFields;
	}

	public void setCustomFields(List<ProductCustomField> customFields) {
		this.customFields = customFields;
	}

	public int getStepCount() {
		return stepCount;
	}

	public void setStepCount(int stepCount) {
		this.stepCount = stepCount;
	}

	public List<ProductAttribute> getAttributes() {
		return mAttributes;
	}

	public void setAttributes(List<ProductAttribute> attributes) {
		mAttributes = attributes;
	}

	@JsonProperty("syvetor_video_post")
	String mSyvetorVideoPost;

	@JsonProperty("average_rating")
	double mAverageRating;

	@JsonProperty("backordered")
	boolean mBackordered;
				
	@JsonProperty("backorder")
	String mBackorder;
				
	@JsonProperty("backorders_allowed")
	boolean mBackordersAllowed;

	@JsonProperty("button_text")
	String mButtonText;
	
	@JsonProperty("catalog_visibility")
	String mCatalogVisibility;
	
	@JsonProperty("downloadable")
	boolean mDownloadable;
	
	@JsonProperty("categories")
	List<String> mCategories;
	
	@JsonProperty("cross_sell_ids")
	List<Integer> mCrossSellIds;
	
	@JsonProperty("description")
	String mDescription;
	
	@JsonProperty("dimensions")
	ProductDimensions mDimensions;
	
	@JsonProperty("featured")
	boolean mFeatured;
		
	@JsonProperty("featured_src")
	String mFeaturedSrc;
	
	@JsonProperty("featured_src-1080")
	String mFeaturedSrc1080;
	
	@JsonProperty("featured_src-960")
	String mFeaturedSrc960;
	
	@JsonProperty("featured_src-512")
	String mFeaturedSrc512;
	
	@JsonProperty("featured_src-256")
	String mFeaturedSrc256;
	
	
	@JsonProperty("id")
	int mId;
	
	@JsonProperty("images")
	List<ProductImage> mImages;
	
	@JsonProperty("in_stock")
	boolean mInStock;
	
	@JsonProperty("on_sale")
	boolean mOnSale;
	
	/**
	 * Boxed and may be null; getDiscountAmount and getPriceValue use it without a null check.
	 */
	@JsonProperty("price")
	Double mPrice;
	
	@JsonProperty("price_html")
	String mPriceHtml;
	
	@JsonProperty("purchaseable")
	boolean mPurchaseable;
	
	@JsonProperty("rating_count")
	int mRatingCount;
	
	@JsonProperty("regular_price")
	Double mRegularPrice;
	
	@JsonProperty("related_ids")
	List<Integer> mRelatedIds;
	
	@JsonProperty("reviews_allowed")
	boolean mReviewsAllowed;
	
	@JsonProperty("sale_price")
	Double mSalePrice;
	
	@JsonProperty("short_description")
	String mShortDescription;
	
	@JsonProperty("sku")
	String mSku;
	
	@JsonProperty("stock_quantity")
	double mStockQuantity;
	
	@JsonProperty("tags")
	List<String> mTags;
	
	@JsonProperty("title")
	String mTitle;
	
	@JsonProperty("type")
	String mType;
	
	@JsonProperty("upsell_ids")
	List<Integer> mUpsellIds;
	
	@JsonProperty("variations")
	List<ProductVariation> mVariations;
	
	@JsonProperty("virtual")
	boolean mVirtual;
	
	@JsonProperty("visible")
	boolean mVisible;
	
	@JsonProperty("weight")
	String mWeight;

	@JsonProperty("category_ids")
	List<Integer> mCategoryIds;
	
	@JsonProperty("permalink")
	String mPermalink;

	@JsonProperty("custom_tabs")
	List<ProductCustomTab> mCustomTabs;

	@JsonProperty("downloads")
	List<ProductDownloadFile> mDownloads;

	/**
	 * Bound to the JSON key "total", not to a key named after the field.
	 */
	@JsonProperty("total")
	int mTotalSales;
	
	@JsonProperty("managing_stock")
	boolean mManagingStock;
	
	@JsonProperty("sold_individually")
	boolean mSoldIndividually;
	
	@JsonProperty("special_offer_remaining_time")
	int mSpecialOfferRemainingTime;

	/**
	 * Has no JSON annotation; it is set through setQtyInCart and still carried through the parcel.
	 */
	int mQtyInCart;
	
	@Nullable
	@JsonProperty("product_url")
	String productUrl;
	
	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		mType = type;
	}

	public double getAverageRating() {
		return mAverageRating;
	}

	public void setAverageRating(double averateRating) {
		mAverageRating = averateRating;
	}

	public boolean isBackordered() {
		return mBackordered;
	}

	public void setBackordered(boolean backordered) {
		mBackordered = backordered;
	}

	public String getBackorder() {
		return mBackorder;
	}

	public void setBackorder(String backorder) {
		mBackorder = backorder;
	}

	public boolean isBackordersAllowed() {
		return mBackordersAllowed;
	}

	public void setBackordersAllowed(boolean backordersAllowed) {
		mBackordersAllowed = backordersAllowed;
	}

	@Nullable
	public String getButtonText() {
		return mButtonText;
	}

	public void setButtonText(String buttonText) {
		mButtonText = buttonText;
	}

	public String getCatalogVisibility() {
		return mCatalogVisibility;
	}

	public void setCatalogVisibility(String catalogVisibility) {
		mCatalogVisibility = catalogVisibility;
	}

	public boolean isDownloadable() {
		return mDownloadable;
	}

	public void setDownloadable(boolean downloadable) {
		mDownloadable = downloadable;
	}

	public List<String> getCategories() {
		return mCategories;
	}

	public void setCategories(List<String> categories) {
		mCategories = categories;
	}

	public List<Integer> getCrossSellIds() {
		return mCrossSellIds;
	}

	public void setCrossSellIds(List<Integer> crossSellIds) {
		mCrossSellIds = crossSellIds;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String description) {
		mDescription = description;
	}

	public ProductDimensions getDimensions() {
		return mDimensions;
	}

	public void setDimensions(ProductDimensions dimensions) {
		mDimensions = dimensions;
	}

	public boolean isFeatured() {
		return mFeatured;
	}

	public void setFeatured(boolean featured) {
		mFeatured = featured;
	}

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}

	public List<ProductImage> getImages() {
		return mImages;
	}

	public void setImages(List<ProductImage> images) {
		mImages = images;
	}

	public boolean isInStock() {
		return mInStock;
	}

	public void setInStock(boolean inStock) {
		mInStock = inStock;
	}

	public boolean isOnSale() {
		return mOnSale;
	}

	public void setOnSale(boolean onSale) {
		mOnSale = onSale;
	}

	public Double getPrice() {
		return mPrice;
	}

	public void setPrice(Double price) {
		mPrice = price;
	}

	public String getPriceHtml() {
		return mPriceHtml;
	}

	public void setPriceHtml(String priceHtml) {
		mPriceHtml = priceHtml;
	}

	public boolean isPurchaseable() {
		return mPurchaseable;
	}

	public void setPurchaseable(boolean purchaseable) {
		mPurchaseable = purchaseable;
	}

	public int getRatingCount() {
		return mRatingCount;
	}

	public void setRatingCount(int ratingCount) {
		mRatingCount = ratingCount;
	}

	public Double getRegularPrice() {
		return mRegularPrice;
	}

	public void setRegularPrice(Double regularPrice) {
		mRegularPrice = regularPrice;
	}

	public List<Integer> getRelatedIds() {
		return mRelatedIds;
	}

	public void setRelatedIds(List<Integer> relatedIds) {
		mRelatedIds = relatedIds;
	}

	public boolean isReviewsAllowed() {
		return mReviewsAllowed;
	}

	public void setReviewsAllowed(boolean reviewsAllowed) {
		mReviewsAllowed = reviewsAllowed;
	}

	public Double getSalePrice() {
		return mSalePrice;
	}

	public void setSalePrice(Double salePrice) {
		mSalePrice = salePrice;
	}

	public String getShortDescription() {
		return mShortDescription;
	}

	public void setShortDescription(String shortDescription) {
		mShortDescription = shortDescription;
	}

	public String getSku() {
		return mSku;
	}

	public void setSku(String sku) {
		mSku = sku;
	}

	public double getStockQuantity() {
		return mStockQuantity;
	}

	public void setStockQuantity(double stockQuantity) {
		mStockQuantity = stockQuantity;
	}

	public List<String> getTags() {
		return mTags;
	}

	public void setTags(List<String> tags) {
		mTags = tags;
	}

	public List<Integer> getUpsellIds() {
		return mUpsellIds;
	}

	public void setUpsellIds(List<Integer> upsellIds) {
		mUpsellIds = upsellIds;
	}

	public List<ProductVariation> getVariations() {
		return mVariations;
	}

	public void setVariations(List<ProductVariation> variations) {
		mVariations = variations;
	}

	public boolean isVirtual() {
		return mVirtual;
	}

	public void setVirtual(boolean virtual) {
		mVirtual = virtual;
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void setVisible(boolean visible) {
		mVisible = visible;
	}

	public String getWeight() {
		return mWeight;
	}

	public void setWeight(String weight) {
		mWeight = weight;
	}

	public String getFeaturedSrc() {
		// Percent-encodes every character except letters, digits and the listed ones, so URL
		// structure characters and existing %-escapes stay as they are. For example, "a b.jpg"
		// becomes "a%20b.jpg". Uri.encode returns null for a null input, so a missing source stays
		// null.
		String featuredUrl = Uri.encode(mFeaturedSrc, "@#&=*+-_.,:!?()/~'%");
		return featuredUrl;
	}

	public void setFeaturedSrc(String featuredSrc) {
		mFeaturedSrc = featuredSrc;
	}

	public List<Integer> getCategoryIds() {
		return mCategoryIds;
	}

	public void setCategoryIds(List<Integer> categoryIds) {
		mCategoryIds = categoryIds;
	}

	public String getPermalink() {
		return mPermalink;
	}

	public void setPermalink(String permalink) {
		mPermalink = permalink;
	}
	
	public List<ProductCustomTab> getCustomTabs() {
		return mCustomTabs;
	}

	public void setCustomTabs(List<ProductCustomTab> customTabs) {
		mCustomTabs = customTabs;
	}

	public List<ProductDownloadFile> getDownloads() {
		return mDownloads;
	}

	public void setDownloads(List<ProductDownloadFile> downloadFiles) {
		mDownloads = downloadFiles;
	}

	/**
	 * Covers most of the JSON fields, but not, for example, the sale dates, variation options,
	 * cart quantity or size-specific image sources.
	 */
	@Override
	public String toString() {
		return "Product{" +
				"mAttributes=" + mAttributes +
				", mAverageRating=" + mAverageRating +
				", mBackordered=" + mBackordered +
				", mBackordersAllowed=" + mBackordersAllowed +
				", mButtonText='" + mButtonText + '\'' +
				", mCatalogVisibility='" + mCatalogVisibility + '\'' +
				", mCategories=" + mCategories +
				", mCategoryIds=" + mCategoryIds +
				", mCrossSellIds=" + mCrossSellIds +
				", mDescription='" + mDescription + '\'' +
				", mDimensions=" + mDimensions +
				", mFeatured=" + mFeatured +
				", mFeaturedSrc='" + mFeaturedSrc + '\'' +
				", mId=" + mId +
				", mImages=" + mImages +
				", mInStock=" + mInStock +
				", mOnSale=" + mOnSale +
				", mPrice=" + mPrice +
				", mPriceHtml='" + mPriceHtml + '\'' +
				", mPurchaseable=" + mPurchaseable +
				", mRatingCount=" + mRatingCount +
				", mRegularPrice=" + mRegularPrice +
				", mRelatedIds=" + mRelatedIds +
				", mReviewsAllowed=" + mReviewsAllowed +
				", mSalePrice=" + mSalePrice +
				", mShortDescription='" + mShortDescription + '\'' +
				", mSku='" + mSku + '\'' +
				", mStockQuantity=" + mStockQuantity +
				", mTags=" + mTags +
				", mTitle='" + mTitle + '\'' +
				", mType='" + mType + '\'' +
				", mUpsellIds=" + mUpsellIds +
				", mVariations=" + mVariations +
				", mVirtual=" + mVirtual +
				", mVisible=" + mVisible +
				", mWeight=" + mWeight +
				'}';
	}

	/**
	 * For a "variable" product, returns the lowest price among variations that are both
	 * purchaseable and in stock, or 0.0 if none are. For example, in-stock prices 10 and 12 plus
	 * an out-of-stock 8 give 10.0. For any other type it returns mPrice, which may be null. Any
	 * exception, such as a null mType or mVariations, is logged and the method returns 0.0.
	 */
	public Double getPriceValue() {
		try {
			NumberFormat numberFormat = NumberFormat.getNumberInstance();
			numberFormat.setMaximumFractionDigits(0);

			if (mType.equals("variable")) {
				List<Double> prices = new ArrayList<Double>();
				ProductVariation productVariationDataObject;

				for (int i = 0; i < mVariations.size(); i++) {
					productVariationDataObject = (ProductVariation) mVariations.get(i);
					if (productVariationDataObject.isPurchaseable() && productVariationDataObject.isInStock()) {
						prices.add(productVariationDataObject.getPrice());
					}
				}

				if (prices.size() > 0) {
					Double min = Collections.min(prices);
					Double max = Collections.max(prices);

					return min;
				} else {
					return 0.0;
				}
			} else {
				return mPrice;
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}

		return 0.0;
	}

	/**
	 * Returns an array of zero, one or two prices for a "variable" product, depending on
	 * priceRange, and [mPrice] for any other type. The array is empty when no variation is
	 * purchaseable and in stock, or when an exception is logged.
	 */
	public Double[] getPriceRange(String priceRange) {
		List<Double> priceRanger = new ArrayList<Double>();

		try {
			if (mType.equals("variable")) {
				List<Double> prices = new ArrayList<Double>();
				ProductVariation productVariationDataObject;

				for (int i = 0; i < mVariations.size(); i++) {
					productVariationDataObject = (ProductVariation) mVariations.get(i);
					if (productVariationDataObject.isPurchaseable() && productVariationDataObject.isInStock()) {
						prices.add(productVariationDataObject.getPrice());
					}
				}

				if (prices.size() > 0) {
					Double min = Collections.min(prices);
					Double max = Collections.max(prices);

					// "higher_price" gives [max] and "lower_price" gives [min]. "variation" and
					// any other value both give [min, max] when the two differ, else [min]. For
					// example, prices 10 and 15 with "variation" give [10.0, 15.0]. A null
					// priceRange throws inside the try, so the result is empty.
					switch (priceRange) {
						case "higher_price":
							priceRanger.add(max);
							break;
						case "lower_price":
							priceRanger.add(min);
							break;
						case "variation":
							// Objects.equals compares the Double values, so two prices of 10.0
							// produce a single entry rather than [10.0, 10.0].
							if (!Objects.equals(max, min)) {
								priceRanger.add(min);
								priceRanger.add(max);
							}
							else {
								priceRanger.add(min);
							}
							break;
						default:
							if (!Objects.equals(max, min)) {
								priceRanger.add(min);
								priceRanger.add(max);
							}
							else {
								priceRanger.add(min);
							}
							break;
					}
				}
			} else {
				priceRanger.add(mPrice);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}

		Double[] returnPriceArray = priceRanger.toArray(new Double[0]);
		return returnPriceArray;
	}

	/**
	 * For a "variable" product, collects each variation's regular price when that variation is on
	 * sale and its current price otherwise, skipping nulls. The result works out to the highest
	 * collected value, or 0.0 when nothing was collected. For example, an on-sale variation with
	 * regular price 20 and a regular variation priced 15 give 20.0. Any other type returns
	 * mRegularPrice while on sale (possibly null), else 0.0. There is no try/catch, so a null
	 * mType or mVariations throws.
	 */
	public Double getRegularPriceValue() {
		if (mType.equals("variable")) {
			List<Double> prices = new ArrayList<Double>();
			ProductVariation productVariationDataObject = null;

			for (int i = 0; i < mVariations.size(); i++) {
				productVariationDataObject = (ProductVariation) mVariations
						.get(i);


				if (productVariationDataObject.isOnSale()) {
					if (productVariationDataObject.getRegularPrice() != null) {
						prices.add(productVariationDataObject.getRegularPrice());
					}
				} else {
					if (productVariationDataObject.getPrice() != null) {
						prices.add(productVariationDataObject.getPrice());
					}
				}
			}

			Double minValue = prices.size() > 0 ? Collections.min(prices) : 0.0;
			Double maxValue = prices.size() > 0 ? Collections.max(prices) : 0.0;

			if (maxValue != minValue) {
				return maxValue;
			} else {
				return minValue;
			}
		} else {
			if (mOnSale) {
				return mRegularPrice;
			} else {
				return 0.0;
			}
		}
	}

	/**
	 * Builds the struck-through price text using the same collection rule as getRegularPriceValue.
	 * For a "variable" product, "higher_price" shows the max, "lower_price" the min, and any other
	 * value "min - max" when max is greater, else just min, each followed by a space and the
	 * symbol. For example, 15 and 20 give "15 - 20 " plus the symbol. Any other type yields text
	 * only while on sale, otherwise "".
	 */
	public String getRegularPriceText(NumberFormat numberFormat, String currenySymbol, String priceRange) {
		String priceText = "";

		try {
			if (mType.equals("variable")) {
				List<Double> prices = new ArrayList<Double>();
				ProductVariation productVariationDataObject = null;

				for (int i = 0; i < mVariations.size(); i++) {
					productVariationDataObject = (ProductVariation) mVariations
							.get(i);


					if (productVariationDataObject.isOnSale()) {
						if (productVariationDataObject.getRegularPrice() != null) {
							prices.add(productVariationDataObject.getRegularPrice());
						}
					} else {
						if (productVariationDataObject.getPrice() != null) {
							prices.add(productVariationDataObject.getPrice());
						}
					}
				}

				Double minValue = prices.size() > 0 ? Collections.min(prices) : 0.0;
				Double maxValue = prices.size() > 0 ? Collections.max(prices) : 0.0;

				switch (priceRange) {
					case "higher_price":
						priceText = numberFormat.format(maxValue) + " " + currenySymbol;
						break;
					case "lower_price":
						priceText = numberFormat.format(minValue) + " " + currenySymbol;
						break;
					case "variation":
						if (maxValue > minValue) {
							priceText = numberFormat.format(minValue) + " - " + numberFormat.format(maxValue) + " " + currenySymbol;

						} else {
							priceText = numberFormat.format(minValue) + " " + currenySymbol;
						}
						break;
					default:
						if (maxValue > minValue) {
							priceText = numberFormat.format(minValue) + " - " + numberFormat.format(maxValue) + " " + currenySymbol;
						} else {
							priceText = numberFormat.format(minValue) + " " + currenySymbol;
						}
						break;
				}
			} else {
				if (mOnSale) {
					// A null mRegularPrice makes format throw; the exception is caught below and
					// the method returns an empty string.
					priceText = numberFormat.format(mRegularPrice);
					priceText = priceText + " " + currenySymbol;
				}
			}
			// Logs at error level on every successful call, not only on failures.
			Log.e(TAG, "priceRanger: " + priceRange + " mType : " + mType + " text: " + priceText);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}

		return priceText;
	}

	/**
	 * Returns mRegularPrice minus mPrice only when the product is on sale and has a regular price.
	 * For example, 50 and 40 give 10. mPrice is unboxed in that branch, so it must not be null
	 * then.
	 */
	public double getDiscountAmount() {
		if (mOnSale && mRegularPrice != null) {
			return mRegularPrice - mPrice;
		} else {
			return 0;
		}
	}
	
	public boolean isManagingStock() {
		return mManagingStock;
	}

	public void setManagingStock(boolean managingStock) {
		mManagingStock = managingStock;
	}	
	
	public int getTotalSales() {
		return mTotalSales;
	}

	public void setTotalSales(int totalSales) {
		mTotalSales = totalSales;
	}

	public boolean isSoldIndividually() {
		return mSoldIndividually;
	}

	public void setSoldIndividually(boolean soldIndividually) {
		mSoldIndividually = soldIndividually;
	}

	public int getSpecialOfferRemainingTime() {
		return mSpecialOfferRemainingTime;
	}

	public void setSpecialOfferRemainingTime(int specialOfferRemainingTime) {
		mSpecialOfferRemainingTime = specialOfferRemainingTime;
	}

	public Long getSalePriceDatesFrom() {
		return mSalePriceDatesFrom;
	}

	public void setSalePriceDatesFrom(Long salePriceDatesFrom) {
		mSalePriceDatesFrom = salePriceDatesFrom;
	}

	@Nullable
	public String getProductUrl() {
		return productUrl;
	}

	public Long getSalePriceDatesTo() {
		return mSalePriceDatesTo;
	}

	public void setSalePriceDatesTo(Long salePriceDatesTo) {
		mSalePriceDatesTo = salePriceDatesTo;
	}

	public String getSyvetorVideoPost() {
		return mSyvetorVideoPost;
	}
	
	public void setSyvetorVideoPost(String syvetorVideoPost) {
		mSyvetorVideoPost = syvetorVideoPost;
	}

	@JsonProperty("_sale_price_dates_from")
	Long mSalePriceDatesFrom;

	@JsonProperty("_sale_price_dates_to")
	Long mSalePriceDatesTo;


	public Calendar getSalePriceStartDate(String sTimezoneId) {
		// Zero or negative values count as no start date. The multiplication is done in long
		// because the Long unboxes, so large second counts do not overflow int.
		// TimeZone.getTimeZone falls back to GMT for an unknown id.
		if (mSalePriceDatesFrom != null && mSalePriceDatesFrom > 0) {
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(sTimezoneId));

			// the stored value is in seconds
			cal.setTimeInMillis(1000 * mSalePriceDatesFrom);
			return cal;
		} else {
			return null;
		}
	}

	/**
	 * For a "variable" product (the type test here ignores case), collects each variation's
	 * non-null end date and returns the one that Collections.max selects with the comparator
	 * below, or null if no variation has an end date. For other types it converts
	 * mSalePriceDatesTo from seconds, with zero or negative treated as no end date.
	 */
	public Calendar getSalePriceEndDate(String sTimezoneId) {
		if (mType.equalsIgnoreCase("variable")) {
			List<Calendar> allCalendars = new ArrayList<>();
			for (ProductVariation productVariation : mVariations) {
				Calendar cal = productVariation.getSalePriceEndDate(sTimezoneId);
				if (cal != null) {
					allCalendars.add(cal);
				}
			}

			if (allCalendars.isEmpty()) {
				return null;
			}

			// find max
			Calendar calMax = Collections.max(allCalendars, new Comparator<Calendar>() {
				@Override
				public int compare(Calendar lhs, Calendar rhs) {
					return (lhs.getTimeInMillis() > rhs.getTimeInMillis()) ? 1 : 0;
				}
			});

			return calMax;
		}

		if (mSalePriceDatesTo != null && mSalePriceDatesTo > 0) {
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(sTimezoneId));
			cal.setTimeInMillis(1000 * mSalePriceDatesTo);
			return cal;
		} else {
			return null;
		}

	}

	/**
	 * True once the start date is at or before the current moment; a missing start date always
	 * gives false.
	 */
	public boolean specialSalesStarted(String sTimezoneId) {
		Calendar mStartDate = getSalePriceStartDate(sTimezoneId);
		if (mStartDate != null && mStartDate.getTimeInMillis() <= (new Date()).getTime()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True only when the end date is strictly before now, so a sale with no end date is never
	 * reported as expired.
	 */
	public boolean specialSalesExpired(String sTimezoneId) {
		Calendar mEndDate = getSalePriceEndDate(sTimezoneId);
		if (mEndDate != null && mEndDate.getTimeInMillis() < (new Date()).getTime()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * For a "variable" product, the variation statuses are combined by priority ON_SALE, then
	 * SOON, then EXPIRED, then NOT_ON_SALE. For example, one EXPIRED and one SOON variation give
	 * SOON, and a null mVariations gives NOT_ON_SALE. For other types, both date fields must be
	 * set and 0 < sale price < regular price. If so, mOnSale gives ON_SALE; otherwise a past end
	 * date gives EXPIRED and a future start date gives SOON.
	 */
	public ProductOnSalesPeriodStatus getProductOnSalesPeriodStatus(String sTimezoneId) {
		if (mType.equals("variable")) {
			int onSale = 0;
			int soon = 0;
			int expired = 0;
			if (mVariations != null) {
				for (ProductVariation variation : mVariations) {
					ProductOnSalesPeriodStatus status = variation.getProductOnSalesPeriodStatus(sTimezoneId);
					switch (status) {
						case ON_SALE:
							onSale = 1;
							break;

						case SOON:
							soon = 1;
							break;

						case EXPIRED:
							expired = 1;
							break;

						case NOT_ON_SALE:
							break;
					}
				}
			}

			if (onSale == 1) {
				return ProductOnSalesPeriodStatus.ON_SALE;
			}

			if (soon == 1) {
				return ProductOnSalesPeriodStatus.SOON;
			}

			if (expired == 1) {
				return ProductOnSalesPeriodStatus.EXPIRED;
			}

			return ProductOnSalesPeriodStatus.NOT_ON_SALE;
		}

		Calendar mStartDate = getSalePriceStartDate(sTimezoneId);
		Calendar mEndDate = getSalePriceEndDate(sTimezoneId);

		// mSalePrice and mRegularPrice are unboxed here, so if both dates are set, either price
		// being null throws NullPointerException.
		if (getSalePriceDatesFrom() != null && getSalePriceDatesTo() != null && mSalePrice > 0 && mSalePrice < mRegularPrice) {
			if (!mOnSale) {
				Date now = new Date();
				// Date values of 0 pass the non-null check above but produce null Calendars, so
				// they fall through to NOT_ON_SALE.
				if (mEndDate != null && mEndDate.getTimeInMillis() < now.getTime()) {
					return ProductOnSalesPeriodStatus.EXPIRED;
				} else if (mStartDate != null && mStartDate.getTimeInMillis() > now.getTime()) {
						return ProductOnSalesPeriodStatus.SOON;
				} else {
					return ProductOnSalesPeriodStatus.NOT_ON_SALE;
				}
			} else {
				return ProductOnSalesPeriodStatus.ON_SALE;
			}
		} else {
			return ProductOnSalesPeriodStatus.NOT_ON_SALE;
		}
	}


	/**
	 * Maps each variation attribute's slug to the options still offered for it, with each option
	 * stored as both key and value. Starts empty, but can become null after a parcel round trip if
	 * null was written.
	 */
	Map<String, Map<String, String>> mVariationsOptions = new HashMap<String, Map<String, String>>();

	/**
	 * Runs only for "variable" products, and needs mType, mAttributes, mVariations and each
	 * variation's attribute list to be non-null. For each attribute flagged as a variation, keeps
	 * the options that at least one variation with a regular price accepts. For example, attribute
	 * "Color" with options "Dark Red" and "Blue" and a single variation whose color option is
	 * "dark-red" keeps only "Dark Red".
	 */
	public void generateVariations() {
		if (mType.equals("variable")) {
			if (mVariationsOptions == null) {
				mVariationsOptions = new HashMap<String, Map<String, String>>();
			}

			for (ProductAttribute productAttribute : mAttributes) {
				if (!productAttribute.isVariation()) {
					continue;
				}

				Map<String, String> variationsOptions = new HashMap<String, String>();
				// Normalizes the slug by turning spaces into dashes, lowercasing, then
				// URL-encoding as UTF-8. For example, "Pa Size" becomes "pa-size". If encoding
				// fails, the unencoded form is kept.
				String productAttributeSlug = productAttribute.getSlug().replace(" ", "-").toLowerCase();

				try {
					productAttributeSlug = URLEncoder.encode(productAttributeSlug, "UTF-8");
				} catch(UnsupportedEncodingException e) {
					Log.e(TAG, e.getMessage(), e);
				}

				for (String option : productAttribute.getOptions()) {
					boolean matchFound = false;

					for (ProductVariation variation : mVariations) {
						// Variations without a regular price are skipped, so their options never
						// count as available.
						if (variation.getRegularPrice() == null) {
							continue;
						}

						ProductVariationAttribute productVariationAttributeFounded = null;
						for (ProductVariationAttribute productVariationAttribute : variation.getAttributes()) {
							Log.d(TAG, "productAttributeSlug: " + productAttributeSlug + ", productVariationAttributeSlug: " + productVariationAttribute.getSlug());

							if (productVariationAttribute.getSlug().equalsIgnoreCase(productAttributeSlug)) {
								productVariationAttributeFounded = productVariationAttribute;
								break;
							}
						}

						if (productVariationAttributeFounded != null) {
							String encodedOption = option.replace(" ", "-").toLowerCase();
							try {
								encodedOption = URLEncoder.encode(encodedOption, "UTF-8");
							} catch(UnsupportedEncodingException e) {
								Log.e(TAG, e.getMessage(), e);
							}

							Log.d(TAG, "encodedOption: " + encodedOption + ", productVariationAttributeFoundedOption: " + productVariationAttributeFounded.getOption());
							// An empty option on a variation attribute means the variation accepts
							// any value, so every option of that attribute matches it.
							if (productVariationAttributeFounded.getOption().length() == 0 || productVariationAttributeFounded.getOption().equalsIgnoreCase(encodedOption)) {
								matchFound = true;

								break;
							}
						}
					} //-- Loop all mVariations

					if (matchFound) {
						variationsOptions.put(option, option);
					}
				} //-- Loop all productAttribute.getOptions()

				if (mVariationsOptions.get(productAttribute.getSlug()) == null) {

					mVariationsOptions.put(productAttribute.getSlug(), new HashMap<String, String>());
				}
				// Sets the entry to the options just built, so each call rebuilds every variation
				// attribute's set. The key is the raw slug, not the normalized one used for
				// matching.
				mVariationsOptions.put(productAttribute.getSlug(), variationsOptions);
			} //-- Loop all mAttributes

			Log.d(TAG, "mVariationsOptions: " + mVariationsOptions);
		}
	}

	public Map<String, Map<String, String>> getVariationsOptions() {
		return mVariationsOptions;
	}

	public void setVariationsOptions(Map<String, Map<String, String>> mVariationsOptions) {
		this.mVariationsOptions = mVariationsOptions;
	}

	/**
	 * Normalizes each selected name and value the same way generateVariations does, then returns
	 * the first variation that accepts every selected attribute, or null if none does. For
	 * example, {"Color": "Dark Red"} matches a variation whose "color" option is "dark-red" or
	 * empty. An empty selection matches the first variation, and a null value in the map throws.
	 */
	public ProductVariation findVariationByAttributes(Map<String, String> selectedOptions) {
		Map<String, String> theOptions = new HashMap<>();
		for (String key : selectedOptions.keySet()) {
			String encodedKey = key.replace(" ", "-").toLowerCase();
			try {
				encodedKey = URLEncoder.encode(encodedKey, "UTF-8");
			} catch(UnsupportedEncodingException e) {
				Log.e(TAG, e.getMessage(), e);
			}

			// The second toLowerCase also lowercases the hex escapes that URLEncoder emits in
			// uppercase, so "é" ends up as "%c3%a9".
			String varAttributeName = encodedKey.toLowerCase();


			String varAttributeValue = selectedOptions.get(key).replace(" ", "-").toLowerCase();
			try {
				varAttributeValue = URLEncoder.encode(varAttributeValue, "UTF-8");
			} catch(UnsupportedEncodingException e) {
				Log.e(TAG, e.getMessage(), e);
			}

			varAttributeValue = varAttributeValue.toLowerCase();

			theOptions.put(varAttributeName, varAttributeValue);
		}

		for (ProductVariation productVariation : mVariations) {
			// Every selected attribute starts as unmatched, so a variation that lacks one of them
			// fails the all-true check below.
			Map<String, Boolean> matches = new HashMap<>();
			for (String variationName : theOptions.keySet()) {
				matches.put(variationName, false);
			}

			for (String variationName : theOptions.keySet()) {
				ProductVariationAttribute variationDataObject = null;
				for (ProductVariationAttribute productVariationAttribute : productVariation.getAttributes()) {
					if (productVariationAttribute.getSlug().equalsIgnoreCase(variationName)) {
						variationDataObject = productVariationAttribute;
						break;
					}
				}

				if (variationDataObject != null) {
					boolean isCorrect = variationDataObject.getOption().length() == 0 || variationDataObject.getOption().equalsIgnoreCase(theOptions.get(variationName));

					if (isCorrect) {
						matches.put(variationName, true);
					}
				}
			}

			boolean isThis = true;

			for (Boolean match : matches.values()) {
				if (!match) {
					isThis = false;
					break;
				}
			}

			if (isThis) {
				// Matching variation found
				return productVariation;
			}
		}

		return null;
	}

	public String getFeaturedSrc1080() {
		// Encoded with the same allowed characters as getFeaturedSrc, so every size variant is
		// escaped the same way.
		String featuredUrl = Uri.encode(mFeaturedSrc1080, "@#&=*+-_.,:!?()/~'%");
		return featuredUrl;
	}

	public void setFeaturedSrc1080(String featuredSrc1080) {
		mFeaturedSrc1080 = featuredSrc1080;
	}


	public String getFeaturedSrc960() {
		String featuredUrl = Uri.encode(mFeaturedSrc960, "@#&=*+-_.,:!?()/~'%");
		return featuredUrl;
	}

	public void setFeaturedSrc960(String featuredSrc960) {
		mFeaturedSrc960 = featuredSrc960;
	}

	public String getFeaturedSrc512() {
		String featuredUrl = Uri.encode(mFeaturedSrc512, "@#&=*+-_.,:!?()/~'%");
		return featuredUrl;
	}

	public void setFeaturedSrc512(String featuredSrc512) {
		mFeaturedSrc512 = featuredSrc512;
	}

	public String getFeaturedSrc256() {
		String featuredUrl = Uri.encode(mFeaturedSrc256, "@#&=*+-_.,:!?()/~'%");
		return featuredUrl;
	}

	public void setFeaturedSrc256(String featuredSrc256) {
		mFeaturedSrc256 = featuredSrc256;
	}

    public int getQtyInCart() {
        return mQtyInCart;
    }

    public void setQtyInCart(int qtyInCart) {
        mQtyInCart = qtyInCart;
    }

	@JsonProperty("unit_type")
	String mUnitType;

	public String getUnitType(){
		return mUnitType;
	}

	@JsonProperty("unit_title")
	String mUnitTitle;

	public String getUnitTitle(){
		return mUnitTitle;
	}

	@JsonProperty("measurement_unit")
	String mMeasurementUnit;

	public String getMeasurementUnit(){
		return mMeasurementUnit;
	}

	@JsonProperty("form_type")
	String mFormType;

	public String getFormType(){
		return mFormType;
	}

	public boolean isFreeFormType(){
		// Compares against "free" exactly and is null-safe; any other value, including "Free",
		// gives false.
		return mFormType != null && mFormType.equals("free");
	}

	public boolean isLimitedFormType(){
		return mFormType != null && mFormType.equals("limited");
	}

	@JsonProperty("limited_form_numbers")
	List<Float> mLimitedFormNumbers;

	public List<Float> getLimitedFormNumbers() {
		return mLimitedFormNumbers;
	}

	public void setLimitedFormNumbers(List<Float> limitedFormNumbers) {
		this.mLimitedFormNumbers = limitedFormNumbers;
	}

	@JsonProperty("min_value")
	Float mMinValue;

	@JsonProperty("max_value")
	Float mMaxValue;

	@JsonProperty("step_value")
	Float mStepValue;

	public Float getMinValue(){
		return mMinValue;
	}

	public Float getMaxValue(){
		return mMaxValue;
	}

	public Float getStepValue(){
		return mStepValue;
	}

	/**
	 * Returns null when the main featured image is empty or missing. Otherwise it picks a size by
	 * screen density: low, medium and high use 256, xhigh uses 512, and xxhigh, xxxhigh and any
	 * other density use 960. Each falls back to the main image if the sized one is empty. For
	 * example, densityDpi 320 (XHIGH) picks the 512 source, while 420 falls to the default and
	 * picks 960.
	 */
	public String getThumbnailImageUrl(Context context) {
		String imageSrc = null;
		if (getFeaturedSrc() != null && getFeaturedSrc().length() > 0) {
			int displayDensity = context.getResources().getDisplayMetrics().densityDpi;


			switch (displayDensity) {
				case DisplayMetrics.DENSITY_LOW:
				case DisplayMetrics.DENSITY_MEDIUM:
				case DisplayMetrics.DENSITY_HIGH:
					imageSrc = getFeaturedSrc256() != null && getFeaturedSrc256().length() > 0 ? getFeaturedSrc256() : getFeaturedSrc();
					break;

				case DisplayMetrics.DENSITY_XHIGH:
					imageSrc = getFeaturedSrc512() != null && getFeaturedSrc512().length() > 0 ? getFeaturedSrc512() : getFeaturedSrc();
					break;

				case DisplayMetrics.DENSITY_XXHIGH:
				case DisplayMetrics.DENSITY_XXXHIGH:
					imageSrc = getFeaturedSrc960() != null && getFeaturedSrc960().length() > 0 ? getFeaturedSrc960() : getFeaturedSrc();
					break;

				default:
					imageSrc = getFeaturedSrc960() != null && getFeaturedSrc960().length() > 0 ? getFeaturedSrc960() : getFeaturedSrc();
					break;
			}
		}

		return imageSrc;
	}

	/**
	 * For "simple" products, returns round((regular − sale) / regular × 100) when 0 ≤ sale <
	 * regular, and 0 otherwise. For example, regular 80 and sale 60 give 25, and regular 3 and
	 * sale 2 give 33. For "variable" products it walks the variations, computing the rounded
	 * percentage for those with 0 < price < regular, and returns the largest value held during the
	 * walk. Other types, and a null sale or regular price on a simple product, return 0. mType
	 * must be non-null.
	 */
	public double getDiscountPercent() {
		if (mType.equals("simple")) {
			if(mSalePrice == null || mRegularPrice == null){
				return 0;
			}
			if (mSalePrice >= 0 && mSalePrice < mRegularPrice) {
				return Math.round(((mRegularPrice - mSalePrice) / mRegularPrice) * 100);
			}

		} else if (mType.equals("variable")) {
			double maxDiscountPercentage = 0;
			double discountPercentage = 0;
			List<ProductVariation> variations = mVariations;
			for (ProductVariation variation : variations) {
				if (variation.getPrice() > 0 && variation.getPrice() < variation.getRegularPrice()) {
					discountPercentage = Math.round(((variation.getRegularPrice() - variation.getPrice()) / variation.getRegularPrice()) * 100);
				}

				if (discountPercentage > maxDiscountPercentage) {
					maxDiscountPercentage = discountPercentage;
				}
			}

			return maxDiscountPercentage;
		}

		return 0;
	}
}
