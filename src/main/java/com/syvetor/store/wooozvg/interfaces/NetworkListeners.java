/*
 * Receives one network request's outcome, identified by a tag: a response body, a Volley error, or
 * an offline notice.
 */
package com.syvetor.store.wooozvg.interfaces;

import com.android.volley.VolleyError;

import java.io.IOException;

import org.json.JSONException;

/**
 * Reusable interface for network callback
 */

public interface NetworkListeners {
    void onResponse(String response, String tag) throws IOException, JSONException;

    void onError(VolleyError error, String Tag);

    void onOffline(String Tag);
}
