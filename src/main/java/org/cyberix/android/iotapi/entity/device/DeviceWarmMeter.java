/*
 * Supplies constant UI resources for a complex warm-meter kind; every method returns a fixed value
 * and none reads the kind values.
 */
package org.cyberix.android.iotapi.entity.device;

import java.util.HashMap;

import org.cyberix.android.app.smart_home_services.R;

class DeviceWarmMeter extends DeviceBehavior {

    public DeviceWarmMeter(HashMap<String, String> kinds, DeviceStatus status) {
        super(kinds, status);
    }

    @Override
    public final String getKind() {
        return "WARM_METER_COMPLEX";
    }

    @Override
    public final int getSmallIconResId() {
        return R.drawable.ic_device_dimmer;
    }

    @Override
    public final int getIconResId() {
        return R.drawable.ic_device_dimmer;
    }

    @Override
    public final int getPhotoResId() {
        return R.drawable.ic_device_dimmer;
    }

    @Override
    public final int getBackgroundResId() {
        return R.drawable.gradient_bg9;
    }

    @Override
    public final int getWarningLabelResId() {
        return R.string.status_online;
    }

    @Override
    public final int getRegularLabelResId() {
        return R.string.status_online;
    }


}
