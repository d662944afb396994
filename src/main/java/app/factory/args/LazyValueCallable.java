/*
 * Returns one of several values chosen by a fixed kind when called. Kind 0 gives a new list, kinds
 * 1 to 3 give static fields of the service holder classes, and any other kind gives the preference
 * store.
 */
package app.factory.args;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import app.di.holders.ServiceLocatorHolder;
import app.di.holders.ConfigStoreHolder;
import app.di.holders.SettingsStoreHolder;
import app.di.holders.PreferenceStoreHolder;

public final class LazyValueCallable implements Callable {
    public final int kind;

    public LazyValueCallable(int kind) {
        this.kind = kind;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        // Kinds 4 and up, and negative kinds, all fall through to the preference store. Only kind
        // 0 builds a new object on each call; the other kinds return whatever the static field
        // holds at call time.
        switch (this.kind) {
            case 0:
                return new ArrayList(16);
            case 1:
                return ServiceLocatorHolder.serviceLocator;
            case 2:
                return ConfigStoreHolder.configStore;
            case 3:
                return SettingsStoreHolder.settingsStore;
            default:
                return PreferenceStoreHolder.preferenceStore;
        }
    }
}
