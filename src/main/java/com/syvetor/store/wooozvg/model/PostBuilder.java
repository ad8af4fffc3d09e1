/*
 * Holds the list of home page elements read from the "elements" key of a JSON object; other keys
 * are ignored, and the object can go through Java serialization.
 */
package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PostBuilder implements Serializable {

    @JsonProperty("elements")
    List<HomePageElement> mElements;

    public List<HomePageElement> getElements() {
        return mElements;
    }

    public void setElements(List<HomePageElement> elements) {
        mElements = elements;
    }
}
