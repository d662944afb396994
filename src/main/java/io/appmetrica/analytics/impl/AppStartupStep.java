/*
 * Start-up steps of the app and its foreground report, one Runnable picked by kind. Kind 3 sends
 * RxJava errors that no subscriber takes to the log instead of crashing the app, kind 4 makes
 * StrictMode log disk and network use on the main thread, kind 5 makes the app follow the
 * system's night mode, and kinds 1 and 2 log that the app came to the foreground.
 */
package io.appmetrica.analytics.impl;

import android.os.StrictMode;

import androidx.appcompat.app.AppCompatDelegate;

import timber.log.Timber;

public final class AppStartupStep implements Runnable {
    public final int kind;

    public AppStartupStep(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 3:
                io.reactivex.plugins.RxJavaPlugins.setErrorHandler(error -> Timber.e(error, "Undelivered Rx error"));
                io.reactivex.rxjava3.plugins.RxJavaPlugins.setErrorHandler(error -> Timber.e(error, "Undelivered Rx error"));
                return;
            case 4:
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
                return;
            case 5:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                return;
            default:
                Timber.i("App came to the foreground (%d)", this.kind);
        }
    }
}
