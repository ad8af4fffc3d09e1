/*
 * Holds a schedule read from JSON: a message, a status string and a list of ScheduleTimeEntry
 * items taken from the schedule_time key, with unknown keys ignored. toString joins all three,
 * printing the list through each entry's own toString.
 */
package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ScheduleTime {

    @JsonProperty("message")
    String mMessage;

    @JsonProperty("status")
    String mStatus;

    /**
     * Null when the JSON lacks the key; getTimes returns this same list object.
     */
    @JsonProperty("schedule_time")
    List<ScheduleTimeEntry> mTimes;

    public ScheduleTime() {
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public List<ScheduleTimeEntry> getTimes() {
        return mTimes;
    }

    public void setTimes(List<ScheduleTimeEntry> times) {
        mTimes = times;
    }

    @Override
    public String toString() {
        return "ScheduleTime{" +
                "mMessage='" + mMessage + '\'' +
                ", mStatus='" + mStatus + '\'' +
                ", mTimes=" + mTimes +
                '}';
    }
}
