/*
 * Describes one field as mapped from JSON: its name, label, type and title, plus flags for whether
 * it is visible and required. Unknown keys are ignored.
 */
package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginField {

    @JsonProperty("name")
    private String mName;

    @JsonProperty("label")
    private String mLabel;

    @JsonProperty("type")
    private String mType;

    /**
     * Both flags are primitive booleans, so a key missing from the JSON leaves the flag false.
     */
    @JsonProperty("visible")
    private boolean mVisible;

    @JsonProperty("require")
    private boolean mRequire;

    @JsonProperty("title")
    private String mTitle;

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

    /**
     * This returns the value bound to the JSON key "require", not "required".
     */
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
