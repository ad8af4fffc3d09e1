// Stand-in for OneSignal 3.x (com.onesignal:OneSignal), which cannot run here; holds only the members the app calls.
package com.onesignal;

public class OSNotification {

    public OSNotificationPayload payload;
}
