/*
 * Holds one notification record from JSON: headings, contents and a notification time, with
 * unknown keys ignored; the private fields are bound through their annotations.
 */
package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NotificationLog {
    @JsonProperty("headings")
    private String mHeadings;

    @JsonProperty("contents")
    private String mContents;

    /**
     * Boxed Long, so a missing or null "notification_time" stays null instead of 0; unboxing the
     * getter's result without a check throws.
     */
    @JsonProperty("notification_time")
    private Long mNotificationTime;

    public String getHeadings() {
        return mHeadings;
    }

    public void setHeadings(String headings) {
        mHeadings = headings;
    }

    public String getContents() {
        return mContents;
    }

    public void setContents(String contents) {
        mContents = contents;
    }

    public Long getNotificationTime() {
        return mNotificationTime;
    }

    public void setNotificationTime(Long notificationTime) {
        mNotificationTime = notificationTime;
    }
}
