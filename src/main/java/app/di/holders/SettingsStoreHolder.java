/*
 * Creates one SettingsStore at class initialization and exposes it through a shared constant.
 */
package app.di.holders;

import services.SettingsStore;

public abstract class SettingsStoreHolder {
    public static final SettingsStore settingsStore;

    static {
        SettingsStore store = new SettingsStore();
        settingsStore = store;
    }
}
