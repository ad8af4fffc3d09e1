package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * A field of the lottery code form (data.user_fields of GET lotteries?user_id). value is what the
 * shop already holds for the user; options are the choices of a select field.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LotteryUserField {

    @JsonProperty("name")
    String mName;

    @JsonProperty("label")
    String mLabel;

    @JsonProperty("value")
    String mValue;

    @JsonProperty("required")
    boolean mRequired;

    @JsonProperty("visible")
    boolean mVisible;

    @JsonProperty("options")
    List<KeyValue> mOptions;

    public String getName() {
        return mName;
    }

    public String getLabel() {
        return mLabel;
    }

    public String getValue() {
        return mValue;
    }

    public boolean isRequired() {
        return mRequired;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public List<KeyValue> getOptions() {
        return mOptions;
    }
}
