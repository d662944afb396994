/*
 * Builds a table once, at class load, that maps a ServiceType ordinal to a small case number
 * (guard 1, climate 2, lightning 3) for switch statements over ServiceType.
 */
package app.devices.types;

import app.device.ui.DeviceType;

public abstract class DeviceTypeSwitchMap {
    public static final int[] $SwitchMap$app$devices$model$ServiceType;

    static {
        // The array is sized by the runtime enum, so any constant without an entry keeps the
        // default 0, which matches no case.
        int[] map = new int[DeviceType.values().length];
        try {
            map[DeviceType.TYPE_GUARD.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
            // constant missing at runtime; leave it unmapped
        }
        try {
            map[DeviceType.TYPE_CLIMATE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
            // constant missing at runtime; leave it unmapped
        }
        try {
            map[DeviceType.TYPE_LIGHTNING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
            // constant missing at runtime; leave it unmapped
        }
        $SwitchMap$app$devices$model$ServiceType = map;
    }
}
