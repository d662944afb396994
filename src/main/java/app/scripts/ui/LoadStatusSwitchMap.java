/*
 * Maps SUCCESS, ERROR and LOADING to cases 1, 2 and 3, so each gets its own branch, unlike
 * StatusSwitchMap2, which maps SUCCESS alone. Any other status stays 0.
 */
package app.scripts.ui;

import app.resource.ResourceStatus;

public abstract class LoadStatusSwitchMap {
    public static final int[] $SwitchMap$resource$LoadStatus = new int[ResourceStatus.values().length];

    static {
        try {
            $SwitchMap$resource$LoadStatus[ResourceStatus.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$resource$LoadStatus[ResourceStatus.ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$resource$LoadStatus[ResourceStatus.LOADING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
