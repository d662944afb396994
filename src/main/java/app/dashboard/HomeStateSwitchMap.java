/*
 * Maps LoadStatus ordinals to 1 for SUCCESS, 2 for ERROR and 3 for DELETE, and all others to 0.
 * Unlike HomeStatusSwitchMap, case 3 here means DELETE, not LOADING.
 */
package app.dashboard;

import status.LoadStatus;

public abstract class HomeStateSwitchMap {
    public static final int[] $SwitchMap$status$LoadStatus;

    static {
        int[] iArr = new int[LoadStatus.values().length];
        try {
            iArr[LoadStatus.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[LoadStatus.ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[LoadStatus.DELETE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$status$LoadStatus = iArr;
    }
}
