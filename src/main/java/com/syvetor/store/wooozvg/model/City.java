package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A city of a state, as in GET countries/{CC}/states/{ST}/cities: the id is stored in an address,
 * the name is shown.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class City {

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
