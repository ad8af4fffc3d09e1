package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.parceler.Parcel;

/**
 * A free download of a product or variation: the name is shown, the file is the URL opened with
 * ACTION_VIEW.
 */
@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductDownloadFile implements Serializable {

    @JsonProperty("name")
    String mName;

    @JsonProperty("file")
    String mFile;

    public String getName() {
        return mName;
    }

    public String getFile() {
        return mFile;
    }
}
