/*
 * Plain model for a thumbnail URL, mapped from the JSON key "url" with unknown keys ignored and
 * annotated @Parcel for Parceler's wrapper.
 */
package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.parceler.Parcel;

@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class PostThumbnail {
    @JsonProperty("url")
    String mUrl;


    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }


}
