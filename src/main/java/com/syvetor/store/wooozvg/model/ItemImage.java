/*
 * Holds one image entry: an image string, a color id, a variation value, and int ids for the
 * image, product and option, plus a position. It has plain getters and setters and a toString for
 * logging.
 */
package com.syvetor.store.wooozvg.model;

/**
 * Implements Serializable, so it can be serialized as part of Item.mImages.
 */
public class ItemImage implements java.io.Serializable {

    String mColorId;
    String mImage;

    String mVariationValue;

    /**
     * The int ids and the position default to 0 when never set, so an unset id reads the same as
     * an id of 0.
     */
    int mImageId;
    int mProductId;
    int mOptionId;
    int mPosition;

    public String getColorId() {
        return mColorId;
    }

    public void setColorId(String colorId) {
        this.mColorId = colorId;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String image) {
        this.mImage = image;
    }

    public String getVariationValue() {
        return mVariationValue;
    }

    public void setVariationValue(String variationValue) {
        mVariationValue = variationValue;
    }

    public int getImageId() {
        return mImageId;
    }

    public void setImageId(int imageId) {
        this.mImageId = imageId;
    }

    public int getProductId() {
        return mProductId;
    }

    public void setProductId(int productId) {
        this.mProductId = productId;
    }

    public int getOptionId() {
        return mOptionId;
    }

    public void setOptionId(int optionId) {
        this.mOptionId = optionId;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and ints are not, so a null image prints as
        // mImage='null'.
        return "ItemImage{" +
                "mColorId='" + mColorId + '\'' +
                ", mImage='" + mImage + '\'' +
                ", mVariationValue='" + mVariationValue + '\'' +
                ", mImageId=" + mImageId +
                ", mProductId=" + mProductId +
                ", mOptionId=" + mOptionId +
                ", mPosition=" + mPosition +
                '}';
    }

}
