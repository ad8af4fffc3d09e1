package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A closed period of a schedule day, start and end as "HH:mm" in Tehran time.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ScheduleTimeEntryHour {

    @JsonProperty("start")
    String mStart;

    @JsonProperty("end")
    String mEnd;

    public String getStart() {
        return mStart;
    }

    public String getEnd() {
        return mEnd;
    }
}
