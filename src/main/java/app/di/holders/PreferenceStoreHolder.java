/*
 * Creates one PreferenceStore at class initialization and exposes it through a shared constant.
 */
package app.di.holders;

import services.PreferenceStore;

public abstract class PreferenceStoreHolder {
    public static final PreferenceStore preferenceStore;

    static {
        PreferenceStore store = new PreferenceStore();
        preferenceStore = store;
    }
}
