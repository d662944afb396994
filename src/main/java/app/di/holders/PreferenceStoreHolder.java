/*
 * Creates one SingleScheduler at class initialization and exposes it through a shared constant.
 */
package app.di.holders;

import io.reactivex.internal.schedulers.SingleScheduler;

public abstract class PreferenceStoreHolder {
    public static final SingleScheduler preferenceStore;

    static {
        SingleScheduler store = new SingleScheduler();
        preferenceStore = store;
    }
}
