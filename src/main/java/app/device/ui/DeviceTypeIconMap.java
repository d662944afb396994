/*
 * Maps all seven DeviceType ordinals to cases 1 to 7. The order matches DeviceTypeCardMap, except
 * that TYPE_GUARD is inserted as case 6 and TYPE_DEVICE_NEW moves to case 7.
 */
package app.device.ui;

public abstract class DeviceTypeIconMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[DeviceType.values().length];
        mapping[DeviceType.TYPE_HUB.ordinal()] = 1;
        mapping[DeviceType.TYPE_LIGHTNING.ordinal()] = 2;
        mapping[DeviceType.TYPE_CLIMATE.ordinal()] = 3;
        mapping[DeviceType.TYPE_CAMERA.ordinal()] = 4;
        mapping[DeviceType.TYPE_CURRENT_CAMERA.ordinal()] = 5;
        mapping[DeviceType.TYPE_GUARD.ordinal()] = 6;
        mapping[DeviceType.TYPE_DEVICE_NEW.ordinal()] = 7;
        $EnumSwitchMapping$0 = mapping;
    }
}
