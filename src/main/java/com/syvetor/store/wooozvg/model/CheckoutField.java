/*
 * Describes one checkout form field from JSON: its label, name and placeholder text, plus required
 * and visible flags. Unknown keys are skipped. A required or visible key that is absent leaves
 * that flag false, so isVisible returns false for a field whose JSON lacks visible.
 */
package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckoutField {

    @JsonProperty("label")
    private String mLabel;

    @JsonProperty("name")
    private String mName;

    @JsonProperty("placeholder")
    private String mPlaceholder;

    /**
     * Stored as given; nothing in this class enforces it.
     */
    @JsonProperty("required")
    private boolean mRequired;

    @JsonProperty("visible")
    private boolean mVisible;

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String mLabel) {
        this.mLabel = mLabel;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getPlaceholder() {
        return mPlaceholder;
    }

    public void setPlaceholder(String mPlaceholder) {
        this.mPlaceholder = mPlaceholder;
    }

    public boolean isRequired() {
        return mRequired;
    }

    public void setRequired(boolean mRequired) {
        this.mRequired = mRequired;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean mVisible) {
        this.mVisible = mVisible;
    }

    @Override
    public String toString() {
        return "CheckoutField{" +
                "mLabel='" + mLabel + '\'' +
                ", mName='" + mName + '\'' +
                ", mPlaceholder='" + mPlaceholder + '\'' +
                ", mRequired=" + mRequired +
                ", mVisible=" + mVisible +
                '}';
    }
}
