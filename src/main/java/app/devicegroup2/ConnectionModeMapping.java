/*
 * Maps ConnectModeEnum ordinals to fixed case numbers, LOCAL 1 and CLOUD 2, leaving unlisted
 * ordinals 0. Each assignment is guarded, so a missing constant leaves its slot 0 instead of
 * failing initialization.
 */
package app.devicegroup2;

import connection.ConnectModeEnum;

/**
 * Ordinal lookup table used by switches over {@link ConnectModeEnum}.
 */
public abstract class ConnectionModeMapping {
    public static final int[] $SwitchMap$connection$ConnectModeEnum;

    static {
        int[] mapping = new int[ConnectModeEnum.values().length];
        try {
            mapping[ConnectModeEnum.LOCAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ConnectModeEnum.CLOUD.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$connection$ConnectModeEnum = mapping;
    }
}
