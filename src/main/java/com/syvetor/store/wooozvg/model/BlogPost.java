/*
 * Holds one blog post that Jackson fills from matching JSON keys. The getters and setters only
 * pass values through and do no checking. The fields are package-private, so code in the same
 * package can read and write them directly.
 */
package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.parceler.Parcel;

/**
 * A blog post as the shop's posts endpoints send it. Parcelled through BlogPost$$Parcelable (push
 * notification intent, home page elements) and passed as a Serializable extra to
 * PostDetailActivity.
 */
@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class BlogPost implements Serializable {

    /**
     * Stays 0 when the key is absent, because an int field cannot be null.
     */
    @JsonProperty("id")
    int mId;

    @JsonProperty("title")
    String mTitle;

    @JsonProperty("content")
    String mContent;

    /**
     * Kept as the text the server sends; nothing here parses it.
     */
    @JsonProperty("date")
    String mDate;

    @JsonProperty("thumbnail")
    String mThumbnail;

    @JsonProperty("syvetor_video_post")
    String mSyvetorVideoPost;

    /**
     * Java serialization of a post also serializes this object when it is non-null, so its type
     * must be Serializable or writing fails.
     */
    @JsonProperty("post_builder")
    PostBuilder mPostBuilder;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public String getThumbnail() {
        return mThumbnail;
    }

    public void setThumbnail(String thumbnail) {
        mThumbnail = thumbnail;
    }

    public String getSyvetorVideoPost() {
        return mSyvetorVideoPost;
    }

    public void setSyvetorVideoPost(String syvetorVideoPost) {
        mSyvetorVideoPost = syvetorVideoPost;
    }

    /**
     * May be null when the response has no post_builder key.
     */
    public PostBuilder getPostBuilder() {
        return mPostBuilder;
    }

    public void setPostBuilder(PostBuilder postBuilder) {
        mPostBuilder = postBuilder;
    }
}
