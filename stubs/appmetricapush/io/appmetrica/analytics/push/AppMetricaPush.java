/*
 * Stand-in for AppMetrica Push (io.appmetrica.analytics:push), which no registry here serves: an
 * analytics push service, not rebuilt. activate keeps the application context and the push
 * providers the app hands in; the token the messaging services report is kept beside them.
 */
package io.appmetrica.analytics.push;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.appmetrica.analytics.push.provider.api.PushServiceControllerProvider;

public final class AppMetricaPush {

    private static Context context;
    private static List<PushServiceControllerProvider> providers = Collections.emptyList();
    private static String token;

    private AppMetricaPush() {
    }

    public static synchronized void activate(Context context, PushServiceControllerProvider... providers) {
        AppMetricaPush.context = context.getApplicationContext();
        AppMetricaPush.providers = Arrays.asList(providers);
    }

    /** Keeps the latest push token a messaging service received. */
    public static synchronized void setToken(String token) {
        AppMetricaPush.token = token;
    }
}
