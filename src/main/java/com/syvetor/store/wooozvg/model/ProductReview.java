/*
 * Holds one product review mapped from JSON by Jackson, with replies nested as further reviews in
 * the same shape.
 */
package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;
import java.util.List;

/**
 * Keys in the JSON that have no matching property are skipped instead of failing the whole review.
 */
@JsonIgnoreProperties(ignoreUnknown = true)

public class ProductReview {

    public static final String TAG = "ProductReview";

    @JsonProperty("id")
    int mId;

    /**
     * created_at must be text in year-month-day hour:minute:second form matching this pattern, or
     * Jackson fails the parse.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @JsonProperty("created_at")
    Date mCreatedAt;

    @JsonProperty("review")
    String mReview;

    /**
     * If the rating or verified keys are absent, the primitive defaults 0.0 and false are kept.
     */
    @JsonProperty("rating")
    float mRating;

    @JsonProperty("reviewer_name")
    String mReviewerName;

    @JsonProperty("reviewer_email")
    String mReviewerEmail;

    @JsonProperty("verified")
    boolean mVerified;

    /**
     * Each entry under child is parsed as a full ProductReview, so replies can nest to any depth.
     * An absent key leaves the list null.
     */
    @JsonProperty("child")
    List<ProductReview> mChildren;

    public List<ProductReview> getmChildren() {
        return mChildren;
    }

    public void setmChildren(List<ProductReview> mChildren) {
        this.mChildren = mChildren;
    }



    public int getId() {
        return mId;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public Date getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(Date mCreatedAt) {
        this.mCreatedAt = mCreatedAt;
    }

    public String getReview() {
        return mReview;
    }

    public void setReview(String mReview) {
        this.mReview = mReview;
    }

    public float getRating() {
        return mRating;
    }

    public void setRating(float mRating) {
        this.mRating = mRating;
    }

    public String getReviewerName() {
        return mReviewerName;
    }

    public void setReviewerName(String mReviewerName) {
        this.mReviewerName = mReviewerName;
    }

    public String getReviewerEmail() {
        return mReviewerEmail;
    }

    public void setReviewerEmail(String mReviewerEmail) {
        this.mReviewerEmail = mReviewerEmail;
    }

    public boolean isVerified() {
        return mVerified;
    }

    public void setVerified(boolean mVerified) {
        this.mVerified = mVerified;
    }

    /**
     * Leaves out the child list, so nested replies are not printed.
     */
    @Override
    public String toString() {
        return "ProductReview{" +
                "mId=" + mId +
                ", mCreatedAt=" + mCreatedAt +
                ", mReview='" + mReview + '\'' +
                ", mRating=" + mRating +
                ", mReviewerName='" + mReviewerName + '\'' +
                ", mReviewerEmail='" + mReviewerEmail + '\'' +
                ", mVerified=" + mVerified +
                '}';
    }
}
