/*
 * Maps the LEAK kind to a droplet drawable, a background and regular and warning label strings,
 * and passes the property map and status unchanged to DeviceBehavior. The class is
 * package-private, and every getter is final and returns a constant, so the stored properties
 * never change the result.
 */
package org.cyberix.android.iotapi.entity.device;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import java.util.HashMap;

import org.cyberix.android.app.smart_home_services.R;

class DeviceLeak extends DeviceBehavior {

    public DeviceLeak(HashMap<String, String> kindValues, DeviceStatus deviceStatus) {
        super(kindValues, deviceStatus);

    }

    @Override
    public final String getKind() {
        return "LEAK";
    }

    @DrawableRes
    @Override
    public final int getIconResId() {
        return R.drawable.ic_weather_droplet;
    }

    @DrawableRes
    @Override
    public final int getSmallIconResId() {
        return R.drawable.ic_weather_droplet;
    }

    @DrawableRes
    @Override
    public final int getBackgroundResId() {
        return R.drawable.gradient_bg1;
    }

    @StringRes
    @Override
    public final int getRegularLabelResId() {
        return R.string.regular_leak;
    }

    @StringRes
    @Override
    public final int getWarningLabelResId() {
        return R.string.warning_leak;
    }

    /**
     * Returns the icon drawable again, so all three images match.
     */
    @Override
    public final int getPhotoResId() {
        return R.drawable.ic_weather_droplet;
    }

}
