/*
 * Model for one product attribute, filled from JSON keys such as name, options, slug and order_by,
 * with unknown keys ignored. It carries its own Parcelable code: the Parcel constructor and
 * writeToParcel handle name, options, position, slug, variation and visible, in that fixed order.
 * The @Parcel annotation also lets Parceler's wrapper class move the object, and that wrapper
 * writes all nine fields. Java serialization through Serializable is a third route.
 */
package com.syvetor.store.wooozvg.model;

import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductAttribute implements Serializable, Parcelable {
    public static final String TAG = "ProductAttribute";

    @JsonProperty("name")
    String mName;

    @JsonProperty("options")
    List<String> mOptions;

    @JsonProperty("position")
    int mPosition;

    @JsonProperty("slug")
    String mSlug;

    @JsonProperty("variation")
    boolean mVariation;

    @JsonProperty("visible")
    boolean mVisible;

    @JsonProperty("id")
    int mId;

    @JsonProperty("type")
    String mType;

    @JsonProperty("order_by")
    String mOrderBy;

    /**
     * The no-argument constructor is what Jackson and the wrapper's read use; both fill the fields
     * afterward.
     */
    public ProductAttribute() {
    }

    /**
     * Reads in the exact order writeToParcel writes: name, options, position, slug, then the two
     * flags as bytes. mOptions always ends up as a new ArrayList filled by readList.
     */
    public ProductAttribute(android.os.Parcel in) {
        mName = in.readString();
        ArrayList<String> options = new ArrayList<String>();
        in.readList(options, List.class.getClassLoader());
        mOptions = options;
        mPosition = in.readInt();
        mSlug = in.readString();
        // Any nonzero byte reads as true, matching the 1 or 0 written in writeToParcel.
        mVariation = in.readByte() != 0x00;
        mVisible = in.readByte() != 0x00;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeList(mOptions);
        // getPosition just returns mPosition, so this writes the field itself.
        dest.writeInt(getPosition());
        dest.writeString(mSlug);
        dest.writeByte((byte) (mVariation ? 0x01 : 0x00));
        dest.writeByte((byte) (mVisible ? 0x01 : 0x00));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR builds instances through the Parcel constructor, so it relies on that constructor's
     * read order matching writeToParcel.
     */
    public static final Parcelable.Creator<ProductAttribute> CREATOR = new Parcelable.Creator<ProductAttribute>() {
        @Override
        public ProductAttribute createFromParcel(android.os.Parcel in) {
            return new ProductAttribute(in);
        }

        @Override
        public ProductAttribute[] newArray(int size) {
            return new ProductAttribute[size];
        }
    };

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public List<String> getOptions() {
        return mOptions;
    }

    public void setOptions(List<String> options) {
        mOptions = options;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public String getSlug() {
        return mSlug;
    }

    public void setSlug(String slug) {
        mSlug = slug;
    }

    public boolean isVariation() {
        return mVariation;
    }

    public void setVariation(boolean variation) {
        mVariation = variation;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getOrderBy() {
        return mOrderBy;
    }

    public void setOrderBy(String orderBy) {
        mOrderBy = orderBy;
    }

    /**
     * Prints all nine fields, with strings quoted, so a null string shows as 'null'.
     */
    @Override
    public String toString() {
        return "ProductAttribute{" +
                "mId=" + mId +
                ", mName='" + mName + '\'' +
                ", mOptions=" + mOptions +
                ", mPosition=" + mPosition +
                ", mSlug='" + mSlug + '\'' +
                ", mType='" + mType + '\'' +
                ", mOrderBy='" + mOrderBy + '\'' +
                ", mVariation=" + mVariation +
                ", mVisible=" + mVisible +
                '}';
    }
}
