/*
 * Holds one home page block read from JSON, such as a banner, product list, category, blog post,
 * lottery or video. The type and link_type strings carry its kind and link kind. Which other
 * fields are filled depends on the block. Fields are package-private, and
 * HomePageElement$$Parcelable reads and writes them directly in its own fixed order. Any new,
 * removed or retyped field therefore needs matching write and read steps in that file. The class
 * also implements java.io.Serializable.
 */
package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.parceler.Parcel;

@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class HomePageElement implements java.io.Serializable {


    @JsonProperty("type")
    String mType;
    @JsonProperty("link_type")
    String mLinkType;
    /**
     * An Integer, so a missing category_id stays null. The parcel wrapper keeps that null with its
     * -1 marker.
     */
    @JsonProperty("category_id")
    Integer mCategoryId;
    @JsonProperty("link")
    String mLink;
    @JsonProperty("image")
    String mImage;
    @JsonProperty("grid_column_type")
    String mGridColumnType;
    @JsonProperty("items")
    List<HomePageLinkableImageItem> mItems;
    /**
     * An Integer so "no count" stays distinct from 0. The wrapper preserves a null.
     */
    @JsonProperty("count")
    Integer mCount;
    @JsonProperty("order")
    String mOrder;
    @JsonProperty("product_list_type")
    String mProductListType;
    @JsonProperty("sortby")
    String mSortBy;
    @JsonProperty("title")
    String mTitle;
    @JsonProperty("category")
    Category mCategory;
    @JsonProperty("product")
    Product mProduct;
    @JsonProperty("text")
    String mText;
    @JsonProperty("text_area")
    String mTextArea;
    @JsonProperty("background_color")
    String mBackgroundColor;
    @JsonProperty("special_offer_type")
    String mSpecialOfferType;
    @JsonProperty("special_offer_type_value")
    String mSpecialOfferTypeValue;
    /**
     * A primitive, so a JSON object without remaining reads as 0 rather than null; the same holds
     * for lottery_id.
     */
    @JsonProperty("remaining")
    int mRemaining;
    @JsonProperty("post")
    BlogPost mPost;
    @JsonProperty("lottery")
    Lottery mLottery;
    @JsonProperty("lottery_id")
    int mLotteryId;
    /**
     * Stays null, not empty, when leader_board is absent. The parcel round trip keeps null and
     * empty apart.
     */
    @JsonProperty("leader_board")
    List<LotteryLeaderBoard> mLeaderBoard = null;
    @JsonProperty("video_url")
    String mVideoUrl;
    @JsonProperty("thumbnail")
    String mThumbnail;
    @JsonProperty("aparat_url")
    String mAparatUrl;
    /**
     * Without these keys mRotate is false and mRotateTime is 0. Those two are parcelled as an int
     * flag and a long.
     */
    @JsonProperty("rotate")
    boolean mRotate;
    @JsonProperty("rotate_time")
    long mRotateTime;

    /**
     * Defaults to false when show_image is absent.
     */
    @JsonProperty("show_image")
    boolean mShowImage;
    @JsonProperty("color_type")
    String mColorType;
    @JsonProperty("custom_text_color")
    String mCustomTextColor;
    @JsonProperty("custom_bg_color")
    String mCustomBackgroundColor;

    /**
     * Returns the show_image flag.
     */
    public boolean showImage() {
        return mShowImage;
    }

    public String getSpecialOfferType() {
        return mSpecialOfferType;
    }

    public String getSpecialOfferTypeValue() {
        return mSpecialOfferTypeValue;
    }

    public String getType() {
        return mType;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    public Integer getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(Integer mCategoryId) {
        this.mCategoryId = mCategoryId;
    }

    public String getLink() {
        return mLink;
    }

    public void setLink(String mLink) {
        this.mLink = mLink;
    }

    public String getLinkType() {
        return mLinkType;
    }

    public void setLinkType(String mLinkType) {
        this.mLinkType = mLinkType;
    }

    public String getText() {
        return mText;
    }

    public void setText(String mText) {
        this.mText = mText;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String mImage) {
        this.mImage = mImage;
    }

    public String getGridColumnType() {
        return mGridColumnType;
    }

    public void setGridColumnType(String mGridColumnType) {
        this.mGridColumnType = mGridColumnType;
    }

    /**
     * Returns the stored list itself, not a copy, so changes by a caller show up in this element.
     */
    public List<HomePageLinkableImageItem> getItems() {
        return mItems;
    }

    public void setItems(List<HomePageLinkableImageItem> mItems) {
        this.mItems = mItems;
    }

    /**
     * May return null when the JSON had no count, so unboxing without a check can throw.
     */
    public Integer getCount() {
        return mCount;
    }

    public void setCount(Integer mCount) {
        this.mCount = mCount;
    }

    public String getOrder() {
        return mOrder;
    }

    public void setOrder(String mOrder) {
        this.mOrder = mOrder;
    }

    public String getProductListType() {
        return mProductListType;
    }

    public void setProductListType(String mProductListType) {
        this.mProductListType = mProductListType;
    }

    public String getSortBy() {
        return mSortBy;
    }

    public void setSortBy(String mSortBy) {
        this.mSortBy = mSortBy;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public Category getCategory() {
        return mCategory;
    }

    public void setCategory(Category mCategory) {
        this.mCategory = mCategory;
    }

    public Product getProduct() {
        return mProduct;
    }

    public void setProduct(Product mProduct) {
        this.mProduct = mProduct;
    }

    public String getBackgroundColor() {
        return mBackgroundColor;
    }

    public void setBackgroundColor(String mBackgroundColor) {
        this.mBackgroundColor = mBackgroundColor;
    }

    public int getRemaining() {
        return mRemaining;
    }

    public void setRemaining(int mRemaining) {
        this.mRemaining = mRemaining;
    }

    public BlogPost getPost() {
        return mPost;
    }

    public void setPost(BlogPost mPost) {
        this.mPost = mPost;
    }

    public Lottery getLottery() {
        return mLottery;
    }

    public void setLottery(Lottery mLottery) {
        this.mLottery = mLottery;
    }

    public int getLotteryId() {
        return mLotteryId;
    }


    public void setLotteryId(int mLotteryId) {
        this.mLotteryId = mLotteryId;
    }


    /**
     * Returns the stored list or null. It is never replaced by an empty list.
     */
    public List<LotteryLeaderBoard> getLeaderBoard() {
        return mLeaderBoard;
    }

    public void setLeaderBoard(List<LotteryLeaderBoard> mLeaderBoard) {
        this.mLeaderBoard = mLeaderBoard;
    }


    public String getVideoUrl() {
        return mVideoUrl;
    }

    public void setVideoUrl(String mVideoUrl) {
        this.mVideoUrl = mVideoUrl;
    }

    public String getTextArea() {
        return mTextArea;
    }

    public void setTextArea(String mTextArea) {
        this.mTextArea = mTextArea;
    }

    public String getThumbnail() {
        return mThumbnail;
    }

    public void setThumbnail(String mThumbnail) {
        this.mThumbnail = mThumbnail;
    }

    public String getAparatUrl() {
        return mAparatUrl;
    }

    public void setAparatUrl(String mAparatUrl) {
        this.mAparatUrl = mAparatUrl;
    }

    public boolean isRotate() {
        return mRotate;
    }

    public void setRotate(boolean mRotate) {
        this.mRotate = mRotate;
    }

    public long getRotateTime() {
        return mRotateTime;
    }

    public void setRotateTime(long mRotateTime) {
        this.mRotateTime = mRotateTime;
    }


    /**
     * This and the two getters below have no setters, so only Jackson or the parcel wrapper sets
     * these fields.
     */
    public String getColorType() {
        return mColorType;
    }

    public String getCustomTextColor() {
        return mCustomTextColor;
    }

    public String getCustomBackgroundColor() {
        return mCustomBackgroundColor;
    }
}
