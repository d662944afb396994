/*
 * Stand-in for Varioqub (not served), a remote configuration service that is not rebuilt: init
 * keeps the settings, the analytics adapter and the application context; no configuration is
 * fetched.
 */
package com.yandex.varioqub.config;

import android.content.Context;

import com.yandex.varioqub.appmetricaadapter.AppMetricaAdapter;

public final class Varioqub {

    private static VarioqubSettings settings;
    private static AppMetricaAdapter adapter;
    private static Context context;

    private Varioqub() {
    }

    public static synchronized void init(VarioqubSettings settings, AppMetricaAdapter adapter, Context context) {
        Varioqub.settings = settings;
        Varioqub.adapter = adapter;
        Varioqub.context = context.getApplicationContext();
    }
}
