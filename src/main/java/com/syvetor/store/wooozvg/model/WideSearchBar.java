/*
 * Binds a wide search bar setting from JSON: an enable flag and a nested config with icon, title
 * and background colour strings, all read-only.
 */
package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WideSearchBar {

	@JsonProperty("enable")
	boolean mEnable;

	@JsonProperty("config")
	WideSearchBarConfig mWideSearchBarConfig;
	
	public boolean isEnabled() {
		return mEnable;
	}
	
	public WideSearchBarConfig getWideSearchBarConfig() {
		return mWideSearchBarConfig;
	}

	/**
	 * A non-static inner class, so each config instance holds a reference to an enclosing
	 * WideSearchBar.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public class WideSearchBarConfig {

		@JsonProperty("icon")
		String mIcon;

		@JsonProperty("title")
		String mTitle;

		@JsonProperty("background_color")
		String mBackgroudColor;

		public String getTitle(){return mTitle;}

		public String getIcon() {
			return mIcon;
		}

		public String getBackgroudColor() {
			return mBackgroudColor;
		}
	}
}
