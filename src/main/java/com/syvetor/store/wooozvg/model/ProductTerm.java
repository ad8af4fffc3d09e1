/*
 * Holds one term read from JSON by Jackson, with an id, name, slug, image string and a flag for
 * child terms, and is Serializable.
 */
package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Unknown JSON keys are ignored rather than failing the parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductTerm implements Serializable {

    @JsonProperty("term_id")
    int mTermId;

    @JsonProperty("name")
    String mName;

    @JsonProperty("slug")
    String mSlug;

    @JsonProperty("image")
    String mImage;

    /**
     * Read back through getHashChild. A missing has_child key leaves it false.
     */
    @JsonProperty("has_child")
    boolean mHasChild;

    public int getTermId() {
        return mTermId;
    }

    public void setTermId(int mTermId) {
        this.mTermId = mTermId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getSlug() {
        return mSlug;
    }

    public void setSlug(String mSlug) {
        this.mSlug = mSlug;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String mImage) {
        this.mImage = mImage;
    }

    public boolean getHashChild() {
        return mHasChild;
    }

    public void setHasChild(boolean mHasChild) {
        this.mHasChild = mHasChild;
    }

    /**
     * Prints only the id, name and slug. The image and the child flag are left out.
     */
    @Override
    public String toString() {
        return "ProductTerm{" +
                ", mTermId=" + mTermId +
                ", mName=" + mName +
                ", mSlug=" + mSlug +
                '}';
    }
}
