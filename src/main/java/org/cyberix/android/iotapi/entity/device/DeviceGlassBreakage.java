/*
 * Maps the GLASS_BREAKAGE kind to its drawables and label strings, and hands the property map and
 * status unchanged to DeviceBehavior. The class is package-private, and every getter is final and
 * returns a constant, so the stored properties never change what these methods report.
 */
package org.cyberix.android.iotapi.entity.device;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import java.util.HashMap;

import org.cyberix.android.app.smart_home_services.R;

class DeviceGlassBreakage extends DeviceBehavior {

    public DeviceGlassBreakage(HashMap<String, String> kindValues, DeviceStatus deviceStatus) {
        super(kindValues, deviceStatus);

    }

    @Override
    public final String getKind() {
        return "GLASS_BREAKAGE";
    }

    @DrawableRes
    @Override
    public final int getIconResId() {
        return R.drawable.ic_device_break;
    }

    @DrawableRes
    @Override
    public final int getSmallIconResId() {
        return R.drawable.ic_device_break;
    }

    @DrawableRes
    @Override
    public final int getBackgroundResId() {
        return R.drawable.gradient_bg9;
    }

    @StringRes
    @Override
    public final int getRegularLabelResId() {
        return R.string.regular_glass;
    }

    @StringRes
    @Override
    public final int getWarningLabelResId() {
        return R.string.warning_glass;
    }

    /**
     * The photo reuses the icon drawable, so the icon, small icon and photo always show the same
     * image.
     */
    @Override
    public final int getPhotoResId() {
        return R.drawable.ic_device_break;
    }

}
