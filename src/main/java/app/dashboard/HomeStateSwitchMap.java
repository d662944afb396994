/*
 * Maps LoadStatus ordinals to 1 for SUCCESS, 2 for ERROR and 3 for DELETE, and all others to 0.
 * Unlike HomeStatusSwitchMap, case 3 here means DELETE, not LOADING.
 */
package app.dashboard;

import app.resource.ResourceStatus;

public abstract class HomeStateSwitchMap {
    public static final int[] $SwitchMap$status$LoadStatus;

    static {
        int[] iArr = new int[ResourceStatus.values().length];
        try {
            iArr[ResourceStatus.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[ResourceStatus.ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[ResourceStatus.DELETE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$status$LoadStatus = iArr;
    }
}
