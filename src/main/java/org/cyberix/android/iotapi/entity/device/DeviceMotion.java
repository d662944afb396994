/*
 * Maps the MOTION kind to its motion drawable, background and regular and warning label strings,
 * and hands the property map and status to DeviceBehavior unchanged. Each getter is final and
 * returns a constant.
 */
package org.cyberix.android.iotapi.entity.device;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import java.util.Map;

import org.cyberix.android.app.smart_home_services.R;

class DeviceMotion extends DeviceBehavior {

    /**
     * Accepts any Map implementation, while most sibling classes require a HashMap.
     */
    public DeviceMotion(Map<String, String> kindValues, DeviceStatus deviceStatus) {
        super(kindValues, deviceStatus);

    }

    @Override
    public final String getKind() {
        return "MOTION";
    }

    @DrawableRes
    @Override
    public final int getIconResId() {
        return R.drawable.ic_device_motion;
    }

    @DrawableRes
    @Override
    public final int getSmallIconResId() {
        return R.drawable.ic_device_motion;
    }

    @DrawableRes
    @Override
    public final int getBackgroundResId() {
        return R.drawable.gradient_bg9;
    }

    @StringRes
    @Override
    public final int getRegularLabelResId() {
        return R.string.regular_motion;
    }

    @StringRes
    @Override
    public final int getWarningLabelResId() {
        return R.string.warning_motion;
    }

    /**
     * The photo, icon and small icon all use ic_device_motion.
     */
    @Override
    public final int getPhotoResId() {
        return R.drawable.ic_device_motion;
    }

}
