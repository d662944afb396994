/*
 * Stand-in for Varioqub's AppMetrica adapter (com.yandex.varioqub:appmetrica-adapter, not served):
 * links Varioqub.init to the app's analytics.
 */
package com.yandex.varioqub.appmetricaadapter;

import android.content.Context;

public final class AppMetricaAdapter {
    private final Context context;

    public AppMetricaAdapter(Context context) {
        this.context = context;
    }
}
