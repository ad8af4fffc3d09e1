package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An option of a lottery user field: the key is what is sent, the value is the text shown.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class KeyValue {

    @JsonProperty("key")
    long mKey;

    @JsonProperty("value")
    String mValue;

    public long getKey() {
        return mKey;
    }

    public String getValue() {
        return mValue;
    }
}
