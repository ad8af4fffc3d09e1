/*
 * Describes one configurable field of a registration form as sent in JSON: its label, name, title
 * and type strings, and whether it is required and visible. Unknown JSON keys are skipped, and
 * each getter and setter only reads or writes its private field.
 */
package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RegisterField {

    @JsonProperty("label")
    private String mLabel;

    @JsonProperty("name")
    private String mName;

    /**
     * Bound from the JSON key require; a missing key leaves it false, and the same holds for
     * mVisible.
     */
    @JsonProperty("require")
    private boolean mRequire;

    @JsonProperty("title")
    private String mTitle;

    @JsonProperty("type")
    private String mType;

    @JsonProperty("visible")
    private boolean mVisible;

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public boolean isRequire() {
        return mRequire;
    }

    public void setRequire(boolean require) {
        mRequire = require;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }
}
