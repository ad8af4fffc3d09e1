package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One of the shop options' allowed_countries: the id is the country code (for example "IR"), the
 * name is shown.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Country {

    @JsonProperty("id")
    String mId;

    @JsonProperty("name")
    String mName;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }
}
