/*
 * Sends four fixed Adjust events for registration, login, purchase and checkout, each named by a
 * hard-coded event token. The constructor reads once whether the app has the Adjust tracking
 * plugin. Each track method does nothing when that flag was false.
 */
package com.syvetor.store.wooozvg.utils;

import android.app.Application;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.syvetor.store.wooozvg.AppContainer;

public final class AdjustEventsTracker {

    private boolean shouldReport;

    public AdjustEventsTracker(Application application) {
        // The Application must be an AppContainer, or this cast throws ClassCastException.
        AppContainer appContainer = (AppContainer) application;
        shouldReport = appContainer.isHasAdjustTrackingPlugin();
    }

    public void trackRegisteration() {
        if (shouldReport) {
            AdjustEvent adjustEvent = new AdjustEvent("max1hs");
            Adjust.trackEvent(adjustEvent);
        }
    }

    public void trackLogin() {
        if (shouldReport) {
            AdjustEvent adjustEvent = new AdjustEvent("b72c22");
            Adjust.trackEvent(adjustEvent);
        }
    }

    public void trackPurchase() {
        if (shouldReport) {
            AdjustEvent adjustEvent = new AdjustEvent("dpxufv");
            Adjust.trackEvent(adjustEvent);
        }
    }

    public void trackCheckout() {
        if (shouldReport) {
            AdjustEvent adjustEvent = new AdjustEvent("knt3hm");
            Adjust.trackEvent(adjustEvent);
        }
    }
}
