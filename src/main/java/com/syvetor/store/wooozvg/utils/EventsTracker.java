/*
 * Sends Adjust events for registration, login, purchase and checkout, using descriptive strings as
 * event tokens. The reporting flag comes from AppContainer once, in the constructor. While it is
 * false, every track method is a no-op. Its structure matches AdjustEventsTracker, and only the
 * token strings differ.
 */
package com.syvetor.store.wooozvg.utils;

import android.app.Application;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.syvetor.store.wooozvg.AppContainer;

public final class EventsTracker {

    private boolean shouldReport;

    public EventsTracker(Application application) {
        // Throws ClassCastException unless the Application is an AppContainer.
        AppContainer appContainer = (AppContainer) application;
        shouldReport = appContainer.isHasAdjustTrackingPlugin();
    }

    public void trackRegisteration() {
        if (shouldReport) {
            AdjustEvent adjustEvent = new AdjustEvent("adjustTrackRegisteration");
            Adjust.trackEvent(adjustEvent);
        }
    }

    public void trackLogin() {
        if (shouldReport) {
            AdjustEvent adjustEvent = new AdjustEvent("adjustTrackLogin");
            Adjust.trackEvent(adjustEvent);
        }
    }

    public void trackPurchase() {
        if (shouldReport) {
            AdjustEvent adjustEvent = new AdjustEvent("adjustTrackPurchase");
            Adjust.trackEvent(adjustEvent);
        }
    }

    public void trackCheckout() {
        if (shouldReport) {
            AdjustEvent adjustEvent = new AdjustEvent("adjustTrackCheckout");
            Adjust.trackEvent(adjustEvent);
        }
    }
}
