/*
 * Supplies constant UI resources for a complex water-meter kind, independent of the kind values
 * and status held by DeviceBehavior.
 */
package org.cyberix.android.iotapi.entity.device;

import java.util.HashMap;

import org.cyberix.android.app.smart_home_services.R;

class DeviceWaterMeter extends DeviceBehavior {

    public DeviceWaterMeter(HashMap<String, String> kinds, DeviceStatus status) {
        super(kinds, status);
    }

    @Override
    public final String getKind() {
        return "WATER_METER_COMPLEX";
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
