/*
 * Holds a menu entry bound from JSON: its own id, a page id and a title, with unknown keys
 * ignored.
 */
package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MenuPage {
    @JsonProperty("id")
    int mId;

    /**
     * A missing "page_id" or "id" leaves the int at 0, which cannot be told apart from a real 0.
     */
    @JsonProperty("page_id")
    int mPageId;

    @JsonProperty("title")
    String mTitle;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getPageId() {
        return mPageId;
    }

    public void setPageId(int pageId) {
        mPageId = pageId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * Prints all three fields, with the title in quotes, for logging.
     */
    @Override
    public String toString() {
        return "MenuPage{" +
                "mId=" + mId +
                ", mPageId=" + mPageId +
                ", mTitle='" + mTitle + '\'' +
                '}';
    }
}
