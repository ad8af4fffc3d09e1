/*
 * A plain serializable product record with package-private fields and a getter and setter for each
 * one. It carries no JSON or parcel annotations, so any mapping into it happens outside this
 * class. Primitive fields default to 0 and object fields to null until set.
 */
package com.syvetor.store.wooozvg.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializing an Item also serializes each ItemImage and Option in its lists, so those element
 * types must be Serializable too.
 */
public class Item implements Serializable {

    int mId;
    String mName;
    String mShop;
    String mTags;
    String mCategory;
    float mReview;
    float mPrice;

    /**
     * The getter and setter hand over this list itself rather than a copy. A change made through
     * either one changes the item.
     */
    ArrayList<ItemImage> mImages;

    String mFeaturedImage;
    String mInfo;
    /**
     * These Boolean wrappers stay null when never set. Unboxing a getter's result into a boolean
     * then throws NullPointerException.
     */
    Boolean mIsNew;
    Boolean mIsHot;

    /**
     * As an int, mStock reads 0 when never set, which cannot be told apart from a stock of zero.
     */
    int mStock;

    ArrayList<Option> mOptions;

    Boolean mInStock;
    Boolean mManagingStock;
    Boolean mAvailable;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getShop() {
        return mShop;
    }

    public void setShop(String shop) {
        this.mShop = shop;
    }

    public String getTags() {
        return mTags;
    }

    public void setTags(String tags) {
        this.mTags = tags;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        this.mCategory = category;
    }

    public float getReview() {
        return mReview;
    }

    public void setReview(float review) {
        this.mReview = review;
    }

    public float getPrice() {
        return mPrice;
    }

    public void setPrice(float price) {
        this.mPrice = price;
    }

    public ArrayList<ItemImage> getImages() {
        return mImages;
    }

    public void setImages(ArrayList<ItemImage> images) {
        mImages = images;
    }

    public String getFeaturedImage() {
        return mFeaturedImage;
    }

    public void setFeaturedImage(String featuredImage) {
        mFeaturedImage = featuredImage;
    }

    public String getInfo() {
        return mInfo;
    }

    public void setInfo(String info) {
        mInfo = info;
    }

    public Boolean getIsNew() {
        return mIsNew;
    }

    public void setIsNew(Boolean isNew) {
        mIsNew = isNew;
    }

    public Boolean getIsHot() {
        return mIsHot;
    }

    public void setIsHot(Boolean isHot) {
        mIsHot = isHot;
    }

    public int getStock() {
        return mStock;
    }

    public void setStock(int stock) {
        this.mStock = stock;
    }

    public ArrayList<Option> getOptions() {
        return mOptions;
    }

    public void setOptions(ArrayList<Option> options) {
        this.mOptions = options;
    }

    public Boolean getInStock() {
        return mInStock;
    }

    public void setInStock(Boolean inStock) {
        this.mInStock = inStock;
    }

    public Boolean getManagingStock() {
        return mManagingStock;
    }

    public void setManagingStock(Boolean managingStock) {
        this.mManagingStock = managingStock;
    }

    public Boolean getAvailable() {
        return mAvailable;
    }

    public void setAvailable(Boolean available) {
        this.mAvailable = available;
    }

    @Override
    public String toString() {
        // The string leaves out mInStock, mManagingStock and mAvailable. mStock is printed inside
        // quotes even though it is an int, so a stock of 5 appears as mStock='5'. mImages is
        // printed through ArrayList.toString, which calls ItemImage.toString on each entry.
        return "Item{" +
                "mId=" + mId +
                ", mName='" + mName + '\'' +
                ", mShop='" + mShop + '\'' +
                ", mTags='" + mTags + '\'' +
                ", mCategory='" + mCategory + '\'' +
                ", mReview=" + mReview +
                ", mPrice=" + mPrice +
                ", mImages=" + mImages +
                ", mFeaturedImage='" + mFeaturedImage + '\'' +
                ", mInfo='" + mInfo + '\'' +
                ", mIsNew=" + mIsNew +
                ", mIsHot=" + mIsHot +
                ", mStock='" + mStock + '\'' +
                ", mOptions=" + mOptions +
                '}';
    }
}
