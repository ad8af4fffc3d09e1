/*
 * Opens a URL in a Custom Tab whose toolbar uses the app's main color, with the page title and the
 * default share menu item shown. If launching the tab throws ActivityNotFoundException, it opens
 * the URL with a plain ACTION_VIEW intent instead.
 */
package com.syvetor.store.wooozvg.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.syvetor.store.wooozvg.R;

public class CustomTabsHelper {
    public static void openUrl(Context context, String url) {

        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        CustomTabsIntent customTabsIntent = builder.build();
        try {


            customTabsIntent.intent.setPackage("com.android.chrome");

            final int color = ContextCompat.getColor(context, R.color.main_color);

            builder.setToolbarColor(color);
            builder.setShowTitle(true);

            builder.addDefaultShareMenuItem();


            // The tab is launched from this second build, which carries the toolbar color, title
            // and share settings added above.
            CustomTabsIntent cti = builder.build();

            cti.launchUrl(context, Uri.parse(url));
        } catch (ActivityNotFoundException e) {


            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

            // If no activity handles ACTION_VIEW either, the exception from startActivity reaches
            // the caller.
            context.startActivity(intent);

        }


    }
}
