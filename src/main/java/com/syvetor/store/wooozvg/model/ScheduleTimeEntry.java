/*
 * One entry of a schedule: an int day and the list of hour items for that day, both bound from
 * JSON with unknown keys ignored.
 */
package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ScheduleTimeEntry {

    /**
     * A missing day key leaves the value 0.
     */
    @JsonProperty("day")
    int mDay;

    @JsonProperty("hours")
    List<ScheduleTimeEntryHour> mHours;

    public ScheduleTimeEntry() {
    }

    public int getDay() {
        return mDay;
    }

    public void setDay(int day) {
        mDay = day;
    }

    public List<ScheduleTimeEntryHour> getHours() {
        return mHours;
    }

    public void setHours(List<ScheduleTimeEntryHour> hours) {
        mHours = hours;
    }

    @Override
    public String toString() {
        return "ScheduleTimeEntry{" +
                "mDay=" + mDay +
                ", mHours=" + mHours +
                '}';
    }
}
