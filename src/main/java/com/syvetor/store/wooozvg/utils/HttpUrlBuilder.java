/*
 * Returns a Uri.Builder for the shop.url system property, or a default base, with the path segment
 * "syvetor" appended.
 */
package com.syvetor.store.wooozvg.utils;

import android.net.Uri;

public class HttpUrlBuilder {

    public static Uri.Builder getSyvetorUrlBuilder() {
        return Uri.parse(System.getProperty("shop.url", "https://shop.example/")).buildUpon().appendPath("syvetor");
    }

}
