/*
 * Model for a product's height, length, width and unit, all kept as strings from the JSON keys of
 * the same names, with unknown keys ignored; nothing is parsed into numbers. It can go through
 * Java serialization or, through its @Parcel annotation, through the Parceler wrapper class.
 */
package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductDimensions implements Serializable {


    @JsonProperty("height")
    String mHeight;

    @JsonProperty("length")
    String mLength;

    @JsonProperty("width")
    String mWidth;

    @JsonProperty("unit")
    String mUnit;

    public String getHeight() {
        return mHeight;
    }

    public void setHeight(String height) {
        mHeight = height;
    }

    public String getLength() {
        return mLength;
    }

    public void setLength(String length) {
        mLength = length;
    }

    public String getWidth() {
        return mWidth;
    }

    public void setWidth(String width) {
        mWidth = width;
    }

    public String getUnit() {
        return mUnit;
    }

    public void setUnit(String unit) {
        mUnit = unit;
    }

    /**
     * Only the unit is quoted in the output; height, length and width print bare, so a null shows
     * as null either way.
     */
    @Override
    public String toString() {
        return "ProductDimensions{" +
                "mHeight=" + mHeight +
                ", mLength=" + mLength +
                ", mWidth=" + mWidth +
                ", mUnit='" + mUnit + '\'' +
                '}';
    }
}
