/*
 * Lookup table from each Status ordinal to a case number: SUCCESS is 1, ERROR is 2, LOADING is 3,
 * and other constants are 0. A constant missing at runtime is skipped instead of stopping class
 * initialization.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import resource.Status;

public abstract class OperationStateMap {
    public static final int[] $SwitchMap$resource$Status = new int[Status.values().length];

    static {
        try {
            $SwitchMap$resource$Status[Status.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$resource$Status[Status.ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$resource$Status[Status.LOADING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
