/*
 * Lookup table from a ResourceStatus ordinal to a case number from 1 to 5, for switches on that
 * enum; statuses not listed keep 0. Each entry sits in its own try, so a constant that is missing
 * at run time, which raises NoSuchFieldError, leaves only that slot at 0.
 */
package app.scripts.ui;

import app.resource.ResourceStatus;

public abstract class StatusSwitchMap {
    public static final int[] $SwitchMap$resource$ResourceStatus = new int[ResourceStatus.values().length];

    static {
        try {
            $SwitchMap$resource$ResourceStatus[ResourceStatus.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$resource$ResourceStatus[ResourceStatus.ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$resource$ResourceStatus[ResourceStatus.LOADING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$resource$ResourceStatus[ResourceStatus.DELETE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$resource$ResourceStatus[ResourceStatus.PATCH.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
