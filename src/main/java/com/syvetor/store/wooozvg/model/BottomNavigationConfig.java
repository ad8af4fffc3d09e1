/*
 * Reads the enable key from JSON; when that key is absent isEnabled returns false, and other keys
 * are ignored.
 */
package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BottomNavigationConfig {

    @JsonProperty("enable")
    boolean mEnable;

    public boolean isEnabled() {
        return mEnable;
    }

}
