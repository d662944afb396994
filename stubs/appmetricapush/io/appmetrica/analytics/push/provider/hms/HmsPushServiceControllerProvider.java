/*
 * Stand-in for AppMetrica Push (not served): the Huawei push provider handed to
 * AppMetricaPush.activate.
 */
package io.appmetrica.analytics.push.provider.hms;

import android.content.Context;

import io.appmetrica.analytics.push.provider.api.PushServiceControllerProvider;

public final class HmsPushServiceControllerProvider implements PushServiceControllerProvider {
    private final Context context;

    public HmsPushServiceControllerProvider(Context context) {
        this.context = context;
    }
}
