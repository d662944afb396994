/*
 * Maps ConnectModeEnum ordinals to fixed case numbers, LOCAL 1 and CLOUD 2, leaving unlisted
 * ordinals 0. Each assignment is guarded, so a missing constant leaves its slot 0 instead of
 * failing initialization.
 */
package app.devicegroup2;

import api.connection.ConnectionMode;

/**
 * Ordinal lookup table used by switches over {@link ConnectModeEnum}.
 */
public abstract class ConnectionModeMapping {
    public static final int[] $SwitchMap$connection$ConnectModeEnum;

    static {
        int[] mapping = new int[ConnectionMode.values().length];
        try {
            mapping[ConnectionMode.LOCAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ConnectionMode.CLOUD.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$connection$ConnectModeEnum = mapping;
    }
}
