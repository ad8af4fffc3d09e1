/*
 * Model for one product image, mapped from JSON keys including src and four size-keyed URLs, with
 * unknown keys ignored. The four URL helpers each return their sized URL when both src and that
 * size are non-empty. They fall back to src when only src is set, and return null when src is null
 * or empty, even if a sized URL exists.
 */
package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductImage implements Serializable {

    @JsonProperty("alt")
    String mAlt;

    @JsonProperty("id")
    int mId;

    @JsonProperty("position")
    int mPosition;

    @JsonProperty("src")
    String mSrc;

    @JsonProperty("title")
    String mTitle;

    @JsonProperty("size-1080")
    String mSize1080;

    @JsonProperty("size-960")
    String mSize960;

    @JsonProperty("size-512")
    String mSize512;

    @JsonProperty("size-256")
    String mSize256;

    public String getAlt() {
        return mAlt;
    }

    public void setAlt(String alt) {
        mAlt = alt;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public String getSrc() {
        return mSrc;
    }

    public void setSrc(String src) {
        mSrc = src;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getSize1080() {
        return mSize1080;
    }

    public void setSize1080(String size1080) {
        mSize1080 = size1080;
    }

    public String getSize960() {
        return mSize960;
    }

    public void setSize960(String size960) {
        mSize960 = size960;
    }

    public String getSize512() {
        return mSize512;
    }

    public void setSize512(String size512) {
        mSize512 = size512;
    }

    public String getSize256() {
        return mSize256;
    }

    public void setSize256(String size256) {
        mSize256 = size256;
    }

    /**
     * Example: with src set and size-256 empty it returns src; with src empty and size-256 set it
     * returns null, because src is checked first.
     */
    public String getThumbnailUrl() {
        if (getSrc() != null && getSrc().length() > 0) {
            if (getSize256() != null && getSize256().length() > 0)
                return getSize256();
            return getSrc();
        }
        return null;
    }

    /**
     * Same rule with size-512: for src "a" and size-512 "b" it returns "b".
     */
    public String getSmallUrl() {
        if (getSrc() != null && getSrc().length() > 0) {
            if (getSize512() != null && getSize512().length() > 0)
                return getSize512();
            return getSrc();
        }
        return null;
    }

    /**
     * Uses size-960 under the same rule as the helpers above.
     */
    public String getMediumUrl() {
        if (getSrc() != null && getSrc().length() > 0) {
            if (getSize960() != null && getSize960().length() > 0)
                return getSize960();
            return getSrc();
        }
        return null;
    }

    /**
     * Uses size-1080 under the same rule.
     */
    public String getLargeUrl() {
        if (getSrc() != null && getSrc().length() > 0) {
            if (getSize1080() != null && getSize1080().length() > 0)
                return getSize1080();
            return getSrc();
        }
        return null;
    }


    /**
     * Prints only alt, id, position, src and title; the four sized URLs are left out.
     */
    @Override
    public String toString() {
        return "ProductImage{" +
                "mAlt='" + mAlt + '\'' +
                ", mId=" + mId +
                ", mPosition=" + mPosition +
                ", mSrc='" + mSrc + '\'' +
                ", mTitle='" + mTitle + '\'' +
                '}';
    }
}
