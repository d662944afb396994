/*
 * Maps the METER_COMPLEX kind to fixed drawables and label strings, and passes the property map
 * and status unchanged to DeviceBehavior. The class is package-private, and each getter is final
 * and returns a constant.
 */
package org.cyberix.android.iotapi.entity.device;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import java.util.HashMap;

import org.cyberix.android.app.smart_home_services.R;

class DeviceMeter extends DeviceBehavior {

    public DeviceMeter(HashMap<String, String> kindValues, DeviceStatus deviceStatus) {
        super(kindValues, deviceStatus);

    }

    @Override
    public final String getKind() {
        return "METER_COMPLEX";
    }

    @DrawableRes
    @Override
    public final int getIconResId() {
        return R.drawable.ic_device_dimmer;
    }

    @DrawableRes
    @Override
    public final int getSmallIconResId() {
        return R.drawable.ic_device_dimmer;
    }

    @DrawableRes
    @Override
    public final int getBackgroundResId() {
        return R.drawable.gradient_bg9;
    }

    @StringRes
    @Override
    public final int getRegularLabelResId() {
        return R.string.status_online;
    }

    /**
     * Both labels use R.string.status_online, so a meter shows the same caption whether its state
     * is regular or warning.
     */
    @StringRes
    @Override
    public final int getWarningLabelResId() {
        return R.string.status_online;
    }

    @Override
    public final int getPhotoResId() {
        return R.drawable.ic_device_dimmer;
    }

}
