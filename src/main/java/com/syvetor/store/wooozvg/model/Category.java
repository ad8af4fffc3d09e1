/*
 * Maps one product category from JSON, including a nested list of child categories of the same
 * type. It is Serializable and implements SequenceInterface through getSequence and setSequence,
 * which read and write mSequence. Fields absent from the JSON keep their Java defaults, except
 * isEnabled, which starts true, and mSequence, which starts at 0.
 */
package com.syvetor.store.wooozvg.model;

import com.syvetor.store.wooozvg.utils.SequenceInterface;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Category implements Serializable, SequenceInterface{

    @JsonProperty("count")
    int mCount;

    @JsonProperty("description")
    String mDescription;

    @JsonProperty("display")
    String mDisplay;

    @JsonProperty("id")
    int mId;

    /**
     * True by default, so a category is enabled unless the JSON sends is_enabled as false.
     */
    @JsonProperty("is_enabled")
    boolean isEnabled = true;

    /**
     * Set from has_child on its own and not derived from mChildren, so the two can disagree.
     */
    @JsonProperty("has_child")
    boolean mHasChild;

    @JsonProperty("image")
    String mImage;

    @JsonProperty("name")
    String mName;

    /**
     * Read as an int from the parent key; nothing here links it to a Category object.
     */
    @JsonProperty("parent")
    int mParent;

    @JsonProperty("slug")
    String mSlug;

    /**
     * Each child is a full Category and may hold its own children, so the tree can be any depth.
     */
    @JsonProperty("children")
    List<Category> mChildren;

    /**
     * Defaults to 0 when the sequence key is absent, and can also be changed through setSequence.
     */
    @JsonProperty("sequence")
    int mSequence = 0;

    public int getCount() {
        return mCount;
    }

    public void setCount(int mCount) {
        this.mCount = mCount;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public String getDisplay() {
        return mDisplay;
    }

    public void setDisplay(String mDisplay) {
        this.mDisplay = mDisplay;
    }

    public int getId() {
        return mId;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String mImage) {
        this.mImage = mImage;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public int getParent() {
        return mParent;
    }

    public void setParent(int mParent) {
        this.mParent = mParent;
    }

    public String getSlug() {
        return mSlug;
    }

    public void setSlug(String mSlug) {
        this.mSlug = mSlug;
    }

    @Override
    public int getSequence() {
        return mSequence;
    }

    @Override
    public void setSequence(int sequence) {
        this.mSequence = sequence;
    }

    public boolean isHasChild() {
        return mHasChild;
    }

    public void setHasChild(boolean mHasChild) {
        this.mHasChild = mHasChild;
    }

    public List<Category> getChildren() {
        return mChildren;
    }

    public void setChildren(List<Category> mChildren) {
        this.mChildren = mChildren;
    }

    @Override
    public String toString() {
        // Omits isEnabled, mHasChild and mChildren, so nested categories are not printed.
        return "Category{" +
                "mCount=" + mCount +
                ", mDescription='" + mDescription + '\'' +
                ", mDisplay='" + mDisplay + '\'' +
                ", mId=" + mId +
                ", mImage='" + mImage + '\'' +
                ", mName='" + mName + '\'' +
                ", mParent=" + mParent +
                ", mSlug='" + mSlug + '\'' +
                ", mSequence=" + mSequence +
                '}';
    }
}
