package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A download granted by an order line: the prefix is shown as the title, the name on the button,
 * and the url is opened with ACTION_VIEW.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderDownloadFile {

    @JsonProperty("name")
    String mName;

    @JsonProperty("prefix")
    String mPrefix;

    @JsonProperty("url")
    String mUrl;

    public String getName() {
        return mName;
    }

    public String getPrefix() {
        return mPrefix;
    }

    public String getUrl() {
        return mUrl;
    }
}
