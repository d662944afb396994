/*
 * Tracks whether StartAppActivity is bound to its service by setting serviceBound to true on
 * connect and false on disconnect. The binder is only cast, never stored, so this class keeps no
 * reference to the service.
 */
package org.cyberix.android.app.smart_home.ui.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.smarthome.data.ServiceBinder;

/**
 * Отслеживает подключение StartAppActivity к сервису.
 *
 */
public final class StartAppServiceConnection implements ServiceConnection {
    // Активность, привязанная к сервису.
    public final StartAppActivity activity;

    public StartAppServiceConnection(StartAppActivity activity) {
        this.activity = activity;
    }

    /**
     * Отмечает, что сервис подключён.
     *
     */
    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder service) {
        StartAppActivity currentActivity = activity;
        currentActivity.serviceBound = true;
        timber.log.Timber.d("onServiceConnected");
        // Приведение проверяет, что получен binder сервиса приложения.
        ServiceBinder binder = (ServiceBinder) service;
    }

    /**
     * Отмечает, что сервис отключён.
     *
     */
    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        timber.log.Timber.d("onServiceDisconnected");
        StartAppActivity currentActivity = activity;
        // Android calls this only when a live connection is lost, not on unbindService, so this is
        // the only place in this class where the flag is cleared.
        currentActivity.serviceBound = false;
    }
}
