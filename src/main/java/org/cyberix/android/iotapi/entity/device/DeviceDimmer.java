/*
 * ON_OFF-kind behaviour with the dimmer icon for the icon, photo and small icon, and the eleventh
 * gradient background; the status logic comes from DeviceBehavior.
 */
package org.cyberix.android.iotapi.entity.device;

import java.util.HashMap;

import org.cyberix.android.app.smart_home_services.R;

public class DeviceDimmer extends DeviceBehavior {
    @Override
    public final int getIconResId() {
        return R.drawable.ic_device_dimmer;
    }

    @Override
    public final int getPhotoResId() {
        return R.drawable.ic_device_dimmer;
    }

    @Override
    public final String getKind() {
        return "ON_OFF";
    }

    @Override
    public final int getBackgroundResId() {
        return R.drawable.gradient_bg11;
    }

    @Override
    public final int getSmallIconResId() {
        return R.drawable.ic_device_dimmer;
    }

    /**
     * The regular state uses the warning_on_off string, and the warning state uses the
     * regular_on_off string.
     */
    @Override
    public final int getRegularLabelResId() {
        return R.string.warning_on_off;
    }

    @Override
    public final int getWarningLabelResId() {
        return R.string.regular_on_off;
    }

    /**
     * Takes a HashMap of kind values.
     */
    public DeviceDimmer(HashMap<String, String> kindValues, DeviceStatus status) {
        super(kindValues, status);
    }
}
