/*
 * Creates one IoScheduler at class initialization and shares it as a constant.
 */
package app.di.holders;

import io.reactivex.internal.schedulers.IoScheduler;

public abstract class ConfigStoreHolder {
    public static final IoScheduler configStore;

    static {
        IoScheduler store = new IoScheduler();
        configStore = store;
    }
}
