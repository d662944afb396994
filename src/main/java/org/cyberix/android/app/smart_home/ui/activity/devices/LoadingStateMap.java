/*
 * Lookup table from each Status ordinal to a case number: LOADING is 1, SUCCESS is 2, ERROR is 3,
 * and any other constant is 0. A constant missing at runtime is skipped instead of stopping class
 * initialization.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import app.resource.ResourceStatus;

public abstract class LoadingStateMap {
    public static final int[] $SwitchMap$resource$Status;

    static {
        int[] map = new int[ResourceStatus.values().length];
        try {
            map[ResourceStatus.LOADING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[ResourceStatus.SUCCESS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[ResourceStatus.ERROR.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$resource$Status = map;
    }
}
