/*
 * Maps six DeviceType ordinals to cases 1 to 6. TYPE_HUB is not listed, so its slot stays 0, and
 * TYPE_CAMERA is case 1 even though it is not the first constant declared.
 */
package app.device.ui;

public abstract class DeviceTypeSwitchMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[DeviceType.values().length];
        mapping[DeviceType.TYPE_CAMERA.ordinal()] = 1;
        mapping[DeviceType.TYPE_CURRENT_CAMERA.ordinal()] = 2;
        mapping[DeviceType.TYPE_DEVICE_NEW.ordinal()] = 3;
        mapping[DeviceType.TYPE_GUARD.ordinal()] = 4;
        mapping[DeviceType.TYPE_LIGHTNING.ordinal()] = 5;
        mapping[DeviceType.TYPE_CLIMATE.ordinal()] = 6;
        $EnumSwitchMapping$0 = mapping;
    }
}
