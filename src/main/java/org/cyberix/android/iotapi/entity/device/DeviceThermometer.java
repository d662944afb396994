/*
 * Describes a temperature sensor for the UI, choosing resources from the kind values held by
 * DeviceBehavior. A HUMIDITY key switches every icon size to the humidity drawable, while the
 * labels stay fixed.
 */
package org.cyberix.android.iotapi.entity.device;

import java.util.Map;

import org.cyberix.android.app.smart_home_services.R;

public class DeviceThermometer extends DeviceBehavior {

    public DeviceThermometer(Map<String, String> kinds, DeviceStatus status) {
        super(kinds, status);
    }

    @Override
    public final String getKind() {
        return "TEMPERATURE";
    }

    @Override
    public final int getSmallIconResId() {
        // Only the key's presence matters, not its value, so {TEMPERATURE=21, HUMIDITY=null} still
        // gets the humidity icon. getIconResId and getPhotoResId repeat this test and must be kept
        // in step with it.
        if (mKindValues.containsKey("HUMIDITY")) {
            return R.drawable.ic_device_kind_humidity;
        }
        return R.drawable.ic_weather_thermometer;
    }

    @Override
    public final int getIconResId() {
        if (mKindValues.containsKey("HUMIDITY")) {
            return R.drawable.ic_device_kind_humidity;
        }
        return R.drawable.ic_weather_thermometer;
    }

    @Override
    public final int getPhotoResId() {
        if (mKindValues.containsKey("HUMIDITY")) {
            return R.drawable.ic_device_kind_humidity;
        }
        return R.drawable.ic_weather_thermometer;
    }

    @Override
    public final int getBackgroundResId() {
        return R.drawable.gradient_bg1;
    }

    @Override
    public final int getWarningLabelResId() {
        return R.string.warning_on_off;
    }

    @Override
    public final int getRegularLabelResId() {
        return R.string.regular_on_off;
    }
}
