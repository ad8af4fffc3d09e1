/*
 * Holds one product option: names, style, ids and lists of colours, option values and images. It
 * has no JSON annotations, so it is filled only through its setters.
 */
package com.syvetor.store.wooozvg.model;

import java.util.ArrayList;

public class Option {
    String mName;
    String mStyle;
    /**
     * Only mColorId starts as an empty list; mOptions and mImages stay null until set, so
     * getOptions and getImages can return null.
     */
    ArrayList<String> mColorId = new ArrayList<>();
    ArrayList<String> mOptions;
    ArrayList<String> mImages;
    int mOptionId;
    int mProductId;
    int mOptionGroupId;
    String mOptionTitle;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getStyle() {
        return mStyle;
    }

    public void setStyle(String style) {
        mStyle = style;
    }

    /**
     * Each list getter returns the stored list itself, so changes made by a caller show up in this
     * object.
     */
    public ArrayList<String> getColorId() {
        return mColorId;
    }

    /**
     * Stores the given reference without copying; passing null replaces the initial empty list
     * with null.
     */
    public void setColorId(ArrayList<String> colorId) {
        mColorId = colorId;
    }

    public ArrayList<String> getOptions() {
        return mOptions;
    }

    public void setOptions(ArrayList<String> options) {
        mOptions = options;
    }

    public ArrayList<String> getImages() {
        return mImages;
    }

    public void setImages(ArrayList<String> images) {
        mImages = images;
    }

    public int getOptionId() {
        return mOptionId;
    }

    public void setOptionId(int optionId) {
        mOptionId = optionId;
    }

    public int getProductId() {
        return mProductId;
    }

    public void setProductId(int productId) {
        mProductId = productId;
    }

    public int getOptionGroupId() {
        return mOptionGroupId;
    }

    public void setOptionGroupId(int optionGroupId) {
        mOptionGroupId = optionGroupId;
    }

    public String getOptionTitle() {
        return mOptionTitle;
    }

    public void setOptionTitle(String optionTitle) {
        mOptionTitle = optionTitle;
    }
}
