// Stand-in for OneSignal 3.x (com.onesignal:OneSignal), which cannot run here; holds only the members the app calls.
// No push service is reached: deliverNotificationOpened plays the service's part of opening a notification.
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONObject;

import java.util.UUID;

public final class OneSignal {

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    public static final class Builder {
        private final Context mContext;
        private NotificationOpenedHandler mOpenedHandler;

        private Builder(Context context) {
            mContext = context.getApplicationContext();
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            mOpenedHandler = handler;
            return this;
        }

        /** Makes this builder's context and handler the current ones, replacing any earlier init. */
        public void init() {
            sContext = mContext;
            sOpenedHandler = mOpenedHandler;
        }
    }

    private static final String TAG = "OneSignal";
    private static Context sContext;
    private static NotificationOpenedHandler sOpenedHandler;

    private OneSignal() {
    }

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    /**
     * Calls back at once with this install's user id, a UUID kept in preferences from its first
     * request; before init there is no id. The push token is always null: nothing registers with a
     * push service here.
     */
    public static void idsAvailable(IdsAvailableHandler handler) {
        String userId = null;
        if (sContext != null) {
            SharedPreferences prefs = sContext.getSharedPreferences("onesignal", Context.MODE_PRIVATE);
            userId = prefs.getString("user_id", null);
            if (userId == null) {
                userId = UUID.randomUUID().toString();
                prefs.edit().putString("user_id", userId).apply();
            }
        }
        handler.idsAvailable(userId, null);
    }

    /** Tags would go to the push service; here they are only logged. */
    public static void sendTags(JSONObject tags) {
        Log.d(TAG, "sendTags: " + tags);
    }

    /**
     * Opens a notification carrying additionalData as the push service would: builds the open
     * result and hands it to the handler set at init, on the calling thread.
     */
    public static void deliverNotificationOpened(JSONObject additionalData) {
        if (sOpenedHandler == null) {
            throw new IllegalStateException("No notification opened handler: init() was not called with one");
        }
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotification();
        result.notification.payload = new OSNotificationPayload();
        result.notification.payload.additionalData = additionalData;
        sOpenedHandler.notificationOpened(result);
    }
}
