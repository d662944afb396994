/*
 * Maps DeviceType ordinals to cases 1 to 6, starting with TYPE_HUB. TYPE_GUARD is not listed, so
 * its slot holds 0.
 */
package app.device.ui;

public abstract class DeviceTypeCardMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[DeviceType.values().length];
        mapping[DeviceType.TYPE_HUB.ordinal()] = 1;
        mapping[DeviceType.TYPE_LIGHTNING.ordinal()] = 2;
        mapping[DeviceType.TYPE_CLIMATE.ordinal()] = 3;
        mapping[DeviceType.TYPE_CAMERA.ordinal()] = 4;
        mapping[DeviceType.TYPE_CURRENT_CAMERA.ordinal()] = 5;
        mapping[DeviceType.TYPE_DEVICE_NEW.ordinal()] = 6;
        $EnumSwitchMapping$0 = mapping;
    }
}
