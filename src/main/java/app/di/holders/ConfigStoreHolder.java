/*
 * Creates one ConfigStore at class initialization and shares it as a constant.
 */
package app.di.holders;

import services.ConfigStore;

public abstract class ConfigStoreHolder {
    public static final ConfigStore configStore;

    static {
        ConfigStore store = new ConfigStore();
        configStore = store;
    }
}
