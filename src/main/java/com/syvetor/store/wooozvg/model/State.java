package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A state (province) of a country, as in the shop options and GET countries/{CC}/states: the id
 * is the code stored in an address, the name is shown.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class State {

    @JsonProperty("id")
    String mId;

    @JsonProperty("name")
    String mName;

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }
}
