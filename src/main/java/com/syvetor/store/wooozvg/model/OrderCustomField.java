package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A custom field shown on the order detail screen; content of type "url" is made clickable.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderCustomField {

    @JsonProperty("title")
    String mTitle;

    @JsonProperty("content")
    String mContent;

    @JsonProperty("type")
    String mType;

    public String getTitle() {
        return mTitle;
    }

    public String getContent() {
        return mContent;
    }

    public String getType() {
        return mType;
    }
}
