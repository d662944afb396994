/*
 * Maps Status ordinals to case numbers, SUCCESS 1, LOADING 2, ERROR 3 and 0 for the rest; the
 * numbering differs from StatusSwitchMap and EnumSwitchMaps, so each table fits only its own
 * switch.
 */
package app.home2;

import app.resource.ResourceStatus;

public abstract class DeviceStatusSwitchMap {
    public static final int[] $SwitchMap$resource$Status;

    static {
        int[] iArr = new int[ResourceStatus.values().length];
        try {
            iArr[ResourceStatus.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[ResourceStatus.LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[ResourceStatus.ERROR.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$resource$Status = iArr;
    }
}
