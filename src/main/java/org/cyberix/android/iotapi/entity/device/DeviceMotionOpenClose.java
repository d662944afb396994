/*
 * Reports the MOTION kind and returns the same motion drawables, gradient and labels as
 * DeviceMotion, passing a HashMap of properties and the status to DeviceBehavior unchanged. Every
 * getter is final and returns a constant, so these methods cannot tell the two classes apart.
 * Unlike DeviceMotion, this class is public and requires a HashMap.
 */
package org.cyberix.android.iotapi.entity.device;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import java.util.HashMap;

import org.cyberix.android.app.smart_home_services.R;

public class DeviceMotionOpenClose extends DeviceBehavior {

    public DeviceMotionOpenClose(HashMap<String, String> kindValues, DeviceStatus deviceStatus) {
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

    @Override
    public final int getPhotoResId() {
        return R.drawable.ic_device_motion;
    }
}
