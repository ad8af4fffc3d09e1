/*
 * Maps one time entry from JSON with a day_of_week number, a name, and from and to integers. No
 * range is checked and no order between from and to is required, and absent numbers read as 0.
 */
package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckoutTimeModel {

    @JsonProperty("day_of_week")
    int mDayOfWeek;

    @JsonProperty("name")
    String mName;

    @JsonProperty("from")
    int mFrom;

    @JsonProperty("to")
    int mTo;

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public int getFrom() {
        return mFrom;
    }

    public void setFrom(int mFrom) {
        this.mFrom = mFrom;
    }

    public int getTo() {
        return mTo;
    }

    public void setTo(int mTo) {
        this.mTo = mTo;
    }

    public int getDayOfWeek() {
        return mDayOfWeek;
    }

    public void setDayOfWeek(int mDayOfWeek) {
        this.mDayOfWeek = mDayOfWeek;
    }
}
