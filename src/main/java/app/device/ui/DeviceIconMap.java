/*
 * Builds two switch tables once, when the class loads. One maps DeviceCategory ordinals to cases 1
 * to 6, and the other maps IRDeviceIcon ordinals to cases 1 to 10.
 */
package app.device.ui;

import org.cyberix.android.iotapi.entity.device.irdevices.IRDeviceIcon;

public abstract class DeviceIconMap {
    public static final int[] $EnumSwitchMapping$0;
    public static final int[] $EnumSwitchMapping$1;

    static {
        // Follows declaration order, so CAMERA is case 1 and CLIMATE is case 6.
        int[] mapping = new int[DeviceCategory.values().length];
        mapping[DeviceCategory.CAMERA.ordinal()] = 1;
        mapping[DeviceCategory.DEVICE.ordinal()] = 2;
        mapping[DeviceCategory.HUB.ordinal()] = 3;
        mapping[DeviceCategory.GUARD.ordinal()] = 4;
        mapping[DeviceCategory.LIGHT.ordinal()] = 5;
        mapping[DeviceCategory.CLIMATE.ordinal()] = 6;
        $EnumSwitchMapping$0 = mapping;
        // Sized from IRDeviceIcon.values(), so every ordinal has a slot. Any constant not listed
        // below reads as 0.
        int[] iconMapping = new int[IRDeviceIcon.values().length];
        iconMapping[IRDeviceIcon.TV.ordinal()] = 1;
        iconMapping[IRDeviceIcon.STB.ordinal()] = 2;
        iconMapping[IRDeviceIcon.AC.ordinal()] = 3;
        iconMapping[IRDeviceIcon.FAN.ordinal()] = 4;
        iconMapping[IRDeviceIcon.SOUNDBAR.ordinal()] = 5;
        iconMapping[IRDeviceIcon.CHANDELIER.ordinal()] = 6;
        iconMapping[IRDeviceIcon.AUDIO_SYSTEM.ordinal()] = 7;
        iconMapping[IRDeviceIcon.HEATER.ordinal()] = 8;
        iconMapping[IRDeviceIcon.BUTTON.ordinal()] = 9;
        // UNKNOWN takes the last case, 10.
        iconMapping[IRDeviceIcon.UNKNOWN.ordinal()] = 10;
        $EnumSwitchMapping$1 = iconMapping;
    }
}
