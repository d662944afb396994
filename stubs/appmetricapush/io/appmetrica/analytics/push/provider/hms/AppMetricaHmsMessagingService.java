/*
 * Stand-in for AppMetrica Push (not served): the part of its HMS messaging service that the app's
 * own Huawei push service calls. The stand-in sends no pushes of its own, so no message is its; a
 * new token is kept by AppMetricaPush.
 */
package io.appmetrica.analytics.push.provider.hms;

import android.content.Context;

import com.huawei.hms.push.RemoteMessage;

import io.appmetrica.analytics.push.AppMetricaPush;

public class AppMetricaHmsMessagingService {

    public static boolean isNotificationRelatedToSDK(RemoteMessage message) {
        return false;
    }

    public void processPush(Context context, RemoteMessage message) {
    }

    public void processToken(Context context, String token) {
        AppMetricaPush.setToken(token);
    }
}
