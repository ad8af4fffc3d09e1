/*
 * Holds a send-or-receive setting for orders bound from JSON: a status, a time label with a list
 * of time entries, a day label with a list of day entries, and a hint. Fields are private and
 * bound through their annotations; unknown keys are ignored.
 */
package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderSendReceiveSetting {
    @JsonProperty("status")
    private String mStatus;

    @JsonProperty("time_label")
    private String mTimeLabel;

    /**
     * Null when "time" is absent and empty when it is an empty array, so callers should handle
     * both.
     */
    @JsonProperty("time")
    private List<String> mTime;

    @JsonProperty("day_label")
    private String mDayLabel;

    /**
     * Same null or empty cases as the time list above.
     */
    @JsonProperty("day")
    private List<String> mDay;

    @JsonProperty("hint")
    private String mHint;

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public String getTimeLabel() {
        return mTimeLabel;
    }

    public void setTimeLabel(String timeLabel) {
        mTimeLabel = timeLabel;
    }

    /**
     * Returns the stored list itself; a caller editing it changes this setting.
     */
    public List<String> getTime() {
        return mTime;
    }

    public void setTime(List<String> time) {
        mTime = time;
    }

    public String getDayLabel() {
        return mDayLabel;
    }

    public void setDayLabel(String dayLabel) {
        mDayLabel = dayLabel;
    }

    public List<String> getDay() {
        return mDay;
    }

    public void setDay(List<String> day) {
        mDay = day;
    }

    public String getHint() {
        return mHint;
    }

    public void setHint(String hint) {
        mHint = hint;
    }
}
