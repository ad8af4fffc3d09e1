/*
 * Follows app start-up from SplashActivity: options loaded and Home opened, Home leaving once the
 * licence is refused, the internet-error screen whose retry returns to the splash, notification
 * taps that open a product or post on top of their parent screens, and the update prompt. launch
 * hands back the intent a screen starts next, which the test then checks or starts. ShopServer is
 * stopped, or the network removed, to force the error path.
 */
package com.syvetor.store.wooozvg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.onesignal.OneSignal;
import com.syvetor.store.wooozvg.AppTestBase;
import com.syvetor.store.wooozvg.R;
import com.syvetor.stub.ShopServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTestBase {

    /**
     * Clears the version set by the update test, so later tests see the app's own version.
     */
    @After
    public void latestVersionBack() {
        System.clearProperty("vendor.version");
    }

    @Test
    public void launchLoadsTheShopOptionsAndOpensHomeWhichTurnsAwayOnceTheLicenceIsRefused() {
        Intent next = launch(new Intent(app, SplashActivity.class));

        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(app.getShopOptions());

        // Waits for the app to mark itself unavailable before creating Home, which is what makes
        // Home turn away.
        waitFor(() -> !app.isAppIsAvailable());
        // Created only: as on a device, a screen that finishes in onCreate goes no further.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).create().get();
        // Home started the unavailable screen and finished itself during onCreate.
        assertEquals(StoreUnAvailableActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void failedOptionsOrNoConnectionOpenTheErrorScreenWhoseRetryStartsOver() {
        // With the stub stopped, loading options fails and the splash goes to the error screen.
        ShopServer.stop();
        Intent next = launch(new Intent(app, SplashActivity.class));
        assertEquals(GetOptionsInternetErrorActivity.class.getName(), next.getComponent().getClassName());

        GetOptionsInternetErrorActivity error = start(GetOptionsInternetErrorActivity.class, next);
        assertTrue(texts(error.getWindow().getDecorView()).contains(app.getString(R.string.internet_connection_error)));
        error.findViewById(R.id.retryBtn).performClick();
        // Retry starts the splash again rather than retrying in place.
        assertEquals(SplashActivity.class.getName(), shadowOf(error).getNextStartedActivity().getComponent().getClassName());

        // Removing the active network sends the splash to the same error screen without any
        // request.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        next = launch(new Intent(app, SplashActivity.class));
        assertEquals(GetOptionsInternetErrorActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void notificationOpensProductAboveHomeOrPostAboveBlogAndHome() throws JSONException {
        OneSignal.deliverNotificationOpened(new JSONObject().put("type", "product")
                .put("product", new JSONObject().put("id", 101).put("title", "Tea")));
        // startActivities records Home then the product; the last one started comes out first.
        Intent product = launch(shadowOf(app).getNextStartedActivity());
        assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(101, product.getIntExtra(ProductActivity.EXTRA_PRODUCT_ID, 0));
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A post notification records three intents, popped in reverse order: post, then Blog,
        // then Home.
        OneSignal.deliverNotificationOpened(new JSONObject().put("type", "post")
                .put("post", new JSONObject().put("id", 201).put("title", "News")));
        Intent post = launch(shadowOf(app).getNextStartedActivity());
        assertEquals(PostDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(BlogActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeAsksForTheUpdateWhenTheLatestVersionIsHigher() {
        // Sets a version of 2 before the launch; Home then shows a dialog with the shop's update
        // message.
        System.setProperty("vendor.version", "2");
        ShopServer.holdLicence();

        start(HomeActivity.class, launch(new Intent(app, SplashActivity.class)));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(app.getShopOptions().getUpdateMessage().getMessage()));
    }
}
