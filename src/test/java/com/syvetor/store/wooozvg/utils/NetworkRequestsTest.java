/*
 * Checks NetworkRequests against ShopServer: GET and POST calls pass the body and tag to
 * onResponse, error statuses go to onError, no active network goes to onOffline without a request,
 * and a handler that throws does not stop later requests. Recorder keeps what each callback
 * received, and the tests poll its fields with waitFor, because responses arrive later. URLs come
 * from HttpUrlBuilder's base plus a path.
 */
package com.syvetor.store.wooozvg.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.android.volley.VolleyError;
import com.syvetor.store.wooozvg.AppTestBase;
import com.syvetor.store.wooozvg.interfaces.NetworkListeners;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import java.util.Collections;

/**
 * Every request carries a tag, and each test checks that the same tag comes back to the callback
 * that was called.
 */
public class NetworkRequestsTest extends AppTestBase {

    /** Records what reached each callback. */
    private static class Recorder implements NetworkListeners {
        /**
         * Each field stays null until its callback runs, which is the signal the waits look for.
         */
        String response;
        String tag;
        VolleyError error;
        String offline;

        /**
         * onResponse and onError write the same tag field, so it holds the tag of whichever of the
         * two ran.
         */
        @Override
        public void onResponse(String response, String tag) throws JSONException {
            this.response = response;
            this.tag = tag;
        }

        @Override
        public void onError(VolleyError error, String tag) {
            this.error = error;
            this.tag = tag;
        }

        @Override
        public void onOffline(String tag) {
            // The offline tag has its own field, so the test can tell it apart from a response or
            // an error.
            offline = tag;
        }
    }

    private static String url(String path) {
        // appendEncodedPath adds the path as given, without encoding it again.
        return HttpUrlBuilder.getSyvetorUrlBuilder().appendEncodedPath(path).build().toString();
    }

    @Test
    public void getAndPostReachTheShopAndHandBackTheBody() throws JSONException {
        Recorder get = new Recorder();
        NetworkRequests.getRequest(app, url("products/101"), true, get, "product");
        waitFor(() -> get.response != null);
        assertEquals("product", get.tag);
        assertEquals(101, new JSONObject(get.response).getJSONObject("product").getInt("id"));

        Recorder form = new Recorder();
        // A form post carrying only a username. ShopServer answers it with success false.
        NetworkRequests.postRequest(app, url("login"), Collections.singletonMap("username", "ali"), true, form, "login");
        Recorder json = new Recorder();
        // The JSON body carries both fields, and the login answer nests the user under data.data
        // with ID 7.
        NetworkRequests.postRequest(app, url("login"), new JSONObject().put("username", "ali").put("password", "secret123"), true, json, "login");
        waitFor(() -> form.response != null && json.response != null);
        // The form body arrived without a password, the JSON one with the right one.
        assertEquals(false, new JSONObject(form.response).getBoolean("success"));
        assertEquals(7, new JSONObject(json.response).getJSONObject("data").getJSONObject("data").getInt("ID"));
    }

    @Test
    public void anErrorStatusGoesToOnError() {
        Recorder recorder = new Recorder();
        NetworkRequests.getRequest(app, url("products/999"), true, recorder, "missing");
        waitFor(() -> recorder.error != null);
        // The 404 status comes from the error's networkResponse, and no response body is recorded.
        assertEquals(404, recorder.error.networkResponse.statusCode);
        assertEquals("missing", recorder.tag);
        assertNull(recorder.response);
    }

    @Test
    public void withoutAConnectionNothingIsSent() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network reported, the request must be refused before anything is sent.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Recorder recorder = new Recorder();
        NetworkRequests.getRequest(app, url("products/101"), true, recorder, "offline");
        // Checked without waiting: onOffline has already run by the time getRequest returns.
        assertEquals("offline", recorder.offline);
        assertNull(recorder.response);
        assertNull(recorder.error);
    }

    @Test
    public void aFailingHandlerDoesNotBreakLaterRequests() {
        boolean[] called = new boolean[1];
        // The handler throws a JSONException from onResponse after marking that it ran.
        NetworkRequests.getRequest(app, url("products/101"), true, new Recorder() {
            @Override
            public void onResponse(String response, String tag) throws JSONException {
                called[0] = true;
                throw new JSONException("handler failed");
            }
        }, "failing");
        waitFor(() -> called[0]);
        Recorder next = new Recorder();
        // A second request made after the failure must still be delivered with its own body.
        NetworkRequests.getRequest(app, url("products/102"), true, next, "next");
        waitFor(() -> next.response != null);
        assertTrue(next.response.contains("\"id\":102"));
    }
}
