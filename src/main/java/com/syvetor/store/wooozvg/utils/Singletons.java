package com.syvetor.store.wooozvg.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley request queue of the process, built on the application context by the
 * first call.
 */
public class Singletons {
    private static Singletons sInstance = null;
    private RequestQueue mRequestQueue;

    private Singletons(Context context) {
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack());
    }

    /**
     * The context is only read by the first call; later calls may pass null.
     */
    public static synchronized Singletons getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Singletons(context);
        }
        return sInstance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }
}
