/*
 * Holds one navigation menu entry that Jackson fills from JSON: its kind, a title, two resource
 * ids and a page id. Jackson uses the no-argument constructor and setters or fields. The other
 * constructors let code build entries directly. Each one leaves the page id null, and the
 * one-argument form also leaves the title and both resource ids null. Type maps the JSON codes to
 * constants and keeps each code as an int.
 */
package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Unknown JSON keys are skipped, so extra keys in a menu entry do not fail parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DrawerMenuItem {

    @JsonProperty("type")
    private Type mType;
    @JsonProperty("title")
    private String mTitle;
    @JsonProperty("resource_id")
    private Integer mResourceId;
    @JsonProperty("active_resource_id")
    private Integer mActiveResourceId;
    /**
     * Filled only from JSON or through setPageId, because no constructor sets it; it stays null
     * otherwise.
     */
    @JsonProperty("page_ud")
    private Integer mPageId;

    public DrawerMenuItem() {
    }

    /**
     * Sets only the kind; title, resource ids and page id stay null.
     */
    public DrawerMenuItem(Type type) {
        this.mType = type;
    }

    /**
     * Sets everything except the page id, which stays null until setPageId or JSON sets it.
     */
    public DrawerMenuItem(Type type, String title, Integer resourceId, Integer activeResourceId) {
        this.mType = type;
        this.mTitle = title;
        this.mResourceId = resourceId;
        this.mActiveResourceId = activeResourceId;
    }


    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public Integer getResourceId() {
        return mResourceId;
    }

    public void setResourceId(Integer resourceId) {
        this.mResourceId = resourceId;
    }

    public Integer getActiveResourceId() {
        return mActiveResourceId;
    }

    public void setActiveResourceId(Integer activeResourceId) {
        this.mActiveResourceId = activeResourceId;
    }

    public Type getType() {
        return mType;
    }

    public void setType(Type type) {
        this.mType = type;
    }

    public Integer getPageId() {
        return mPageId;
    }

    public void setPageId(Integer pageId) {
        this.mPageId = pageId;
    }

    @Override
    public String toString() {
        return "DrawerMenuItem{" +
                "mType=" + mType +
                ", mTitle='" + mTitle + '\'' +
                ", mPageId=" + mPageId +
                ", mResourceId=" + mResourceId +
                ", mActiveResourceId=" + mActiveResourceId +
                '}';
    }

    public enum Type {
        @JsonProperty("0") HOME(0),
        @JsonProperty("1") CATEGORIES(1),
        @JsonProperty("2") FAVORITES(2),
        @JsonProperty("3") PAGE(3),
        @JsonProperty("4") LOGOUT(4),
        @JsonProperty("5") SEPARATOR(5),
        @JsonProperty("6") ORDERS_HISTORY(6),
        @JsonProperty("7") EDIT_PROFILE(7),
        @JsonProperty("8") NOTIFICATION_LOG(8),
        @JsonProperty("9") BLOG(9),
        @JsonProperty("9") CHANGE_LANGUAGE(9),
        @JsonProperty("10") LOTTERY(10),
        @JsonProperty("11") SHARE_APP(11),
        @JsonProperty("12") WALLET_LOG(12),
        @JsonProperty("13") DIVIDER(13);

        private final int value;

        /**
         * Returns the numeric code given in the constant's declaration, for example 3 for PAGE.
         */
        public int getValue() {
            return value;
        }

        Type(int value) {
            this.value = value;
        }
    }
}
