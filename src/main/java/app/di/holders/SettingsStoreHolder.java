/*
 * Creates one NewThreadScheduler at class initialization and exposes it through a shared constant.
 */
package app.di.holders;

import io.reactivex.internal.schedulers.NewThreadScheduler;

public abstract class SettingsStoreHolder {
    public static final NewThreadScheduler settingsStore;

    static {
        NewThreadScheduler store = new NewThreadScheduler();
        settingsStore = store;
    }
}
