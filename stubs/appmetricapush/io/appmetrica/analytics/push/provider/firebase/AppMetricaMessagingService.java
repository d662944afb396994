/*
 * Stand-in for AppMetrica Push (not served): the part of its Firebase messaging service that the
 * app's own messaging service calls. The stand-in sends no pushes of its own, so no message is
 * its; a new token is kept by AppMetricaPush.
 */
package io.appmetrica.analytics.push.provider.firebase;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import io.appmetrica.analytics.push.AppMetricaPush;

public class AppMetricaMessagingService {

    public static boolean isNotificationRelatedToSDK(RemoteMessage message) {
        return false;
    }

    public void processPush(Context context, RemoteMessage message) {
    }

    public void processToken(Context context, String token) {
        AppMetricaPush.setToken(token);
    }
}
