/*
 * Holds one home-page image entry mapped from JSON: an image, a link and link type, and an
 * optional category, category id, lottery, product or blog post. Unknown JSON keys are ignored.
 * The generated Parcelable wrapper reads and writes these package-private fields directly, so
 * changing their names or visibility breaks that wrapper.
 */
package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class HomePageLinkableImageItem implements java.io.Serializable {

    /**
     * A boxed Integer lets a missing category_id stay null, and the parcel wrapper writes null as
     * a -1 marker.
     */
    @JsonProperty("category_id")
    Integer mCategoryId;

    /**
     * The parcel wrapper sends this field with writeSerializable, so Category must be
     * Serializable.
     */
    @JsonProperty("category")
    Category mCategory;

    @JsonProperty("lottery")
    Lottery mLottery;

    @JsonProperty("image")
    String mImage;

    @JsonProperty("link")
    String mLink;

    @JsonProperty("link_type")
    String mLinkType;

    @JsonProperty("product")
    Product mProduct;

    @JsonProperty("post")
    BlogPost mPost;

    public Category getCategory() {
        return mCategory;
    }

    public void setCategory(Category category) {
        this.mCategory = category;
    }

    public Integer getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(Integer mCategoryId) {
        this.mCategoryId = mCategoryId;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String mImage) {
        this.mImage = mImage;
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

    public Product getProduct() {
        return mProduct;
    }

    public void setProduct(Product mProduct) {
        this.mProduct = mProduct;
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
}
