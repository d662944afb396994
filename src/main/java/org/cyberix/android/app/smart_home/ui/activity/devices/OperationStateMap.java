/*
 * Lookup table from each Status ordinal to a case number: SUCCESS is 1, ERROR is 2, LOADING is 3,
 * and other constants are 0. A constant missing at runtime is skipped instead of stopping class
 * initialization.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import app.resource.ResourceStatus;

public abstract class OperationStateMap {
    public static final int[] $SwitchMap$resource$Status = new int[ResourceStatus.values().length];

    static {
        try {
            $SwitchMap$resource$Status[ResourceStatus.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$resource$Status[ResourceStatus.ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$resource$Status[ResourceStatus.LOADING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
