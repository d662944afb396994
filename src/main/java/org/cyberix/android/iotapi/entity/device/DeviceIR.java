/*
 * Maps the REMOTE_LEARNING kind to a fixed set of drawables and label strings, and passes the
 * property map and status unchanged to DeviceBehavior. Each getter is final and returns a
 * constant, so no stored property changes what is shown.
 */
package org.cyberix.android.iotapi.entity.device;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import java.util.HashMap;

import org.cyberix.android.app.smart_home_services.R;

public class DeviceIR extends DeviceBehavior{

    public DeviceIR(HashMap<String, String> kindValues, DeviceStatus deviceStatus) {
        super(kindValues, deviceStatus);
    }

    @Override
    public final String getKind() {
        return "REMOTE_LEARNING";
    }

    @DrawableRes
    @Override
    public final int getIconResId() {
        return R.drawable.ic_cctv_controller;
    }

    @DrawableRes
    @Override
    public final int getSmallIconResId() {
        return R.drawable.ic_cctv_controller;
    }

    @DrawableRes
    @Override
    public final int getBackgroundResId() {
        return R.drawable.gradient_bg1;
    }

    @StringRes
    @Override
    public final int getRegularLabelResId() {
        return R.string.on;
    }

    /**
     * Uses the same string as the regular label, so the caption is identical in both states.
     */
    @StringRes
    @Override
    public final int getWarningLabelResId() {
        return R.string.on;
    }

    @Override
    public final int getPhotoResId() {
        return R.drawable.ic_cctv_controller;
    }
}
