/*
 * Groups a list of CheckoutTimeModel entries under one day_of_week number and name from JSON. Each
 * entry carries its own day_of_week as well, and this class does not keep the two in step; mTimes
 * is null if the times key is absent.
 */
package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckoutTimeOptionModel {

    @JsonProperty("day_of_week")
    int mDayOfWeek;

    @JsonProperty("name")
    String mName;

    @JsonProperty("times")
    List<CheckoutTimeModel> mTimes;

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public int getDayOfWeek() {
        return mDayOfWeek;
    }

    public void setDayOfWeek(int mDayOfWeek) {
        this.mDayOfWeek = mDayOfWeek;
    }

    public List<CheckoutTimeModel> getTimes() {
        return mTimes;
    }

    public void setTimes(List<CheckoutTimeModel> mTimes) {
        this.mTimes = mTimes;
    }
}
