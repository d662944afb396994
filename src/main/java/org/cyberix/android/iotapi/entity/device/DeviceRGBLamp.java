/*
 * Maps the RGB_LAMP kind to a bulb drawable, a background and label strings, and passes the
 * property map and status unchanged to DeviceBehavior. The class is package-private, and every
 * getter is final and returns a constant.
 */
package org.cyberix.android.iotapi.entity.device;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import java.util.HashMap;

import org.cyberix.android.app.smart_home_services.R;

class DeviceRGBLamp extends DeviceBehavior {

    public DeviceRGBLamp(HashMap<String, String> kindValues, DeviceStatus deviceStatus) {
        super(kindValues, deviceStatus);

    }

    @Override
    public final String getKind() {
        return "RGB_LAMP";
    }

    @DrawableRes
    @Override
    public final int getIconResId() {
        return R.drawable.ic_energy_bulb;
    }

    @DrawableRes
    @Override
    public final int getSmallIconResId() {
        return R.drawable.ic_energy_bulb;
    }

    @DrawableRes
    @Override
    public final int getBackgroundResId() {
        return R.drawable.gradient_bg6;
    }

    @StringRes
    @Override
    public final int getRegularLabelResId() {
        return R.string.regular_rgb;
    }

    /**
     * Uses the same string as the regular label, so the caption does not change between the
     * regular and warning states.
     */
    @StringRes
    @Override
    public final int getWarningLabelResId() {
        return R.string.regular_rgb;
    }

    @Override
    public final int getPhotoResId() {
        return R.drawable.ic_energy_bulb;
    }

}
