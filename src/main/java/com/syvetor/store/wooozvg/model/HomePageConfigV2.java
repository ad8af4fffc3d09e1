/*
 * Holds a version 2 home page layout read by Jackson: a homepage type string and an ordered list
 * of HomePageElement entries. Unknown keys are ignored.
 */
package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HomePageConfigV2 {

    @JsonProperty("homepage_type")
    private String mHomepageType;

    public List<HomePageElement> getElements() {
        return mElements;
    }

    public void setElements(List<HomePageElement> mElements) {
        this.mElements = mElements;
    }

    @JsonProperty("elements")
    private List<HomePageElement> mElements;

    /**
     * The annotation ties this getter to the field's JSON key. Without it Jackson would derive a
     * separate property name from the method name.
     */
    @JsonProperty("homepage_type")
    public String getmHomepageType() {
        return mHomepageType;
    }

    /**
     * The annotation maps the setter to homepage_type, the same key as the field.
     */
    @JsonProperty("homepage_type")
    public void setmHomepageType(String mHomepageType) {
        this.mHomepageType = mHomepageType;
    }

    @Override
    public String toString() {
        return "HomePageConfigV2{" +
                "mHomePageType=" + mHomepageType +
                ", mElements=" + mElements +
                '}';
    }
}
