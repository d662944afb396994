/*
 * Package-private GAS-kind behaviour. It uses the smoke weather icon for the icon, photo and small
 * icon, the ninth gradient background, and the gas labels for the regular and warning states.
 */
package org.cyberix.android.iotapi.entity.device;

import java.util.HashMap;

import org.cyberix.android.app.smart_home_services.R;

class DeviceGas extends DeviceBehavior {
    @Override
    public final int getIconResId() {
        return R.drawable.ic_weather_smoke;
    }

    @Override
    public final int getPhotoResId() {
        return R.drawable.ic_weather_smoke;
    }

    @Override
    public final String getKind() {
        return "GAS";
    }

    @Override
    public final int getBackgroundResId() {
        return R.drawable.gradient_bg9;
    }

    @Override
    public final int getSmallIconResId() {
        return R.drawable.ic_weather_smoke;
    }

    @Override
    public final int getRegularLabelResId() {
        return R.string.regular_gas;
    }

    @Override
    public final int getWarningLabelResId() {
        return R.string.warning_gas;
    }

    /**
     * The kind values and status go straight to DeviceBehavior, which decides each kind's status,
     * so a GAS value of true on an online device shows as WARNING.
     */
    public DeviceGas(HashMap<String, String> kindValues, DeviceStatus status) {
        super(kindValues, status);
    }
}
