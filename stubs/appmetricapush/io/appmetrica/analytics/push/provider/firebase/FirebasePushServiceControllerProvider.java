/*
 * Stand-in for AppMetrica Push (not served): the Firebase push provider handed to
 * AppMetricaPush.activate.
 */
package io.appmetrica.analytics.push.provider.firebase;

import android.content.Context;

import io.appmetrica.analytics.push.provider.api.PushServiceControllerProvider;

public final class FirebasePushServiceControllerProvider implements PushServiceControllerProvider {
    private final Context context;

    public FirebasePushServiceControllerProvider(Context context) {
        this.context = context;
    }
}
