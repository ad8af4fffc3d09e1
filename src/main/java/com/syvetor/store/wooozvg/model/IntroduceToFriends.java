/*
 * Holds seven string values mapped from a JSON object by the keys named on each field. Unknown
 * keys are ignored, so extra fields in the response do not fail parsing. The fields are private
 * and reached only through the getters and setters. Nothing here checks or converts any value, and
 * a key missing from the JSON leaves its field null.
 */
package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class IntroduceToFriends {

    @JsonProperty("status")
    private String mStatus;

    @JsonProperty("sidebar_title")
    private String mSidebarTitle;

    @JsonProperty("shared_text")
    private String mSharedText;

    @JsonProperty("share_page_text")
    private String mSharePageText;

    /**
     * The point values are kept as String. A caller must parse them before doing any arithmetic,
     * and a non-numeric value is not rejected here.
     */
    @JsonProperty("referrer_point")
    private String mReferrerPoint;

    /**
     * This field is held as a String, like mReferrerPoint, with no numeric check.
     */
    @JsonProperty("referred_user_point")
    private String mReferredUserPoint;

    @JsonProperty("link")
    private String mLink;

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public String getSidebarTitle() {
        return mSidebarTitle;
    }

    public void setSidebarTitle(String sidebarTitle) {
        mSidebarTitle = sidebarTitle;
    }

    public String getSharedText() {
        return mSharedText;
    }

    public void setSharedText(String sharedText) {
        mSharedText = sharedText;
    }

    public String getSharePageText() {
        return mSharePageText;
    }

    public void setSharePageText(String sharePageText) {
        mSharePageText = sharePageText;
    }

    public String getReferrerPoint() {
        return mReferrerPoint;
    }

    public void setReferrerPoint(String referrerPoint) {
        mReferrerPoint = referrerPoint;
    }

    public String getReferredUserPoint() {
        return mReferredUserPoint;
    }

    public void setReferredUserPoint(String referredUserPoint) {
        mReferredUserPoint = referredUserPoint;
    }

    public String getLink() {
        return mLink;
    }

    public void setLink(String link) {
        mLink = link;
    }

}
