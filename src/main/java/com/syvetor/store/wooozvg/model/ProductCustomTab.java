package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

import org.parceler.Parcel;

/**
 * A custom tab of the product page: an HTML description, and for type "address" a map point
 * (lat and lng stay null when absent), plus phone numbers to dial.
 */
@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductCustomTab implements Serializable {

    @JsonProperty("title")
    String mTitle;

    @JsonProperty("desc")
    String mDesc;

    @JsonProperty("type")
    String mType;

    @JsonProperty("lat")
    Double mLat;

    @JsonProperty("lng")
    Double mLng;

    @JsonProperty("tels")
    List<String> mTels;

    public String getTitle() {
        return mTitle;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getType() {
        return mType;
    }

    public Double getLat() {
        return mLat;
    }

    public Double getLng() {
        return mLng;
    }

    public List<String> getTels() {
        return mTels;
    }
}
