/*
 * Maps a thermostat to constant UI resources: one thermometer drawable for every icon size, a
 * fixed background and thermostat-specific warning and regular labels. The kind values passed in
 * are stored by DeviceBehavior but never read here.
 */
package org.cyberix.android.iotapi.entity.device;

import java.util.HashMap;

import org.cyberix.android.app.smart_home_services.R;

public class DeviceThermostat extends DeviceBehavior {

    /**
     * Accepts only a HashMap, unlike the Map taken by the smoke and thermometer classes.
     */
    public DeviceThermostat(HashMap<String, String> kinds, DeviceStatus status) {
        super(kinds, status);
    }

    @Override
    public final String getKind() {
        return "THERMOSTAT_MODE";
    }

    @Override
    public final int getSmallIconResId() {
        return R.drawable.ic_weather_thermometer;
    }

    @Override
    public final int getIconResId() {
        return R.drawable.ic_weather_thermometer;
    }

    @Override
    public final int getPhotoResId() {
        return R.drawable.ic_weather_thermometer;
    }

    @Override
    public final int getBackgroundResId() {
        return R.drawable.gradient_bg1;
    }

    @Override
    public final int getWarningLabelResId() {
        return R.string.warning_thermostat;
    }

    @Override
    public final int getRegularLabelResId() {
        return R.string.regular_thermostat;
    }
}
