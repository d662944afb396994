/*
 * Stand-in for Huawei Push Kit (com.huawei.hms:push, not served by the registries here): the
 * service base class that the app's push service extends. On a device without HMS Core nothing
 * delivers messages or tokens, so the callbacks are only called by the app itself.
 */
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
