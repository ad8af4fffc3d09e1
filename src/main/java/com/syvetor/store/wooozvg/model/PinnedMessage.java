/*
 * Holds a pinned message bound from JSON: background and text colours, message text and a download
 * link, with unknown keys ignored. Colours are kept as the strings sent, with no parsing or
 * checking here.
 */
package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PinnedMessage {
    /**
     * The JSON key is "backgroundcolor" with no underscore, unlike the snake_case "download_link".
     */
    @JsonProperty("backgroundcolor")
    String mBackgroundColor;

    @JsonProperty("color")
    String mTextColor;

    @JsonProperty("message")
    String mMessage;

    @JsonProperty("download_link")
    String mDownloadLink;

    public String getBackgroundColor() {
        return mBackgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        mBackgroundColor = backgroundColor;
    }

    public String getTextColor() {
        return mTextColor;
    }

    public void setTextColor(String textColor) {
        mTextColor = textColor;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    /**
     * Null when "download_link" is absent.
     */
    public String getDownloadLink() {
        return mDownloadLink;
    }

    public void setDownloadLink(String downloadLink) {
        mDownloadLink = downloadLink;
    }

    /**
     * Prints the colours and message but leaves out the download link.
     */
    @Override
    public String toString() {
        return "PinnedMessage{" +
                "mBackgroundColor='" + mBackgroundColor + '\'' +
                ", mTextColor='" + mTextColor + '\'' +
                ", mMessage='" + mMessage + '\'' +
                '}';
    }
}
