/*
 * Maps icon names received from the API to drawable resources for IR remotes. fromIconName
 * resolves a name to its constant and falls back to UNKNOWN, so a caller always gets a constant
 * with a usable drawable.
 */
package org.cyberix.android.iotapi.entity.device.irdevices;

import org.cyberix.android.app.smart_home_services.R;

/**
 * Перечисление иконок пульта в виде [API value (iconName),
 * соответствующий drawable (drawableRes)].
 * В случае прихода iconName, не входящего в перечисление (новое/опечатка/null),
 * используется вариант с iconName="" и fallback drawable.
 */
public enum IRDeviceIcon {
    UNKNOWN ("", R.drawable.device_photo_unknown),
    BUTTON ("icon_BUTTON", R.drawable.device_photo_default),
    CHANDELIER("icon_CHANDELIER", R.drawable.device_photo_chandelier),
    TV ("icon_TV", R.drawable.device_photo_tv_on),
    STB ("icon_STB", R.drawable.device_photo_stb),
    AC ("icon_AC", R.drawable.device_photo_ac),
    FAN ("icon_FAN", R.drawable.device_photo_fan),
    SOUNDBAR ("icon_SOUNDBAR", R.drawable.device_photo_soundbar),
    AUDIO_SYSTEM ("icon_AUDIO_SYSTEM", R.drawable.device_photo_audio_system),
    HEATER ("icon_HEATER", R.drawable.device_photo_heater);

    private final String iconName;
    private final int drawableRes;

    IRDeviceIcon(String iconName, int drawableRes) {
        this.iconName = iconName;
        this.drawableRes = drawableRes;
    }

    public final String getIconName() {
        return iconName;
    }

    public final int getDrawableRes() {
        return drawableRes; }

    /**
     * Scans values() in declaration order and matches exactly and case-sensitively. Null returns
     * UNKNOWN before the loop, so equals never receives null. An unlisted name such as "icon_tv",
     * which differs only in case from "icon_TV", also ends in UNKNOWN.
     */
    public static IRDeviceIcon fromIconName(String iconName) {
        if (iconName == null) return UNKNOWN;
        for (IRDeviceIcon icon : values()) {
            if (icon.iconName.equals(iconName)) {
                return icon;
            }
        }
        return UNKNOWN;
    }
}
