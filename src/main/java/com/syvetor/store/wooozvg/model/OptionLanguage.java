package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One of the shop options' languages_list: the code (for example "fa") becomes the app's
 * language, the name is shown in the picker.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OptionLanguage {

    @JsonProperty("code")
    private String mCode;

    @JsonProperty("name")
    private String mName;

    public String getCode() {
        return mCode;
    }

    public String getName() {
        return mName;
    }
}
