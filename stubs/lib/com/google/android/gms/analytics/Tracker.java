// Stand-in for Google Analytics (com.google.android.gms:play-services-analytics), whose served versions
// need play-services internals missing here; holds only the members the app calls and sends nothing.
package com.google.android.gms.analytics;

/** Records the tracking id and the flags the app sets; no hit is ever sent. */
public class Tracker {

    private final String mTrackingId;
    private boolean mExceptionReporting;
    private boolean mAdvertisingIdCollection;
    private boolean mAutoActivityTracking;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public void enableExceptionReporting(boolean enable) {
        mExceptionReporting = enable;
    }

    public void enableAdvertisingIdCollection(boolean enable) {
        mAdvertisingIdCollection = enable;
    }

    public void enableAutoActivityTracking(boolean enable) {
        mAutoActivityTracking = enable;
    }
}
