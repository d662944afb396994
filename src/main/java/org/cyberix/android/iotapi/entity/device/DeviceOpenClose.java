/*
 * Maps the OPEN_CLOSE kind to an open-door drawable, a background and regular and warning label
 * strings, and passes the property map and status unchanged to DeviceBehavior. The class is
 * package-private, and every getter is final and returns a constant, so the stored properties
 * never change the result.
 */
package org.cyberix.android.iotapi.entity.device;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import java.util.HashMap;

import org.cyberix.android.app.smart_home_services.R;

class DeviceOpenClose extends DeviceBehavior {

    public DeviceOpenClose(HashMap<String, String> kindValues, DeviceStatus deviceStatus) {
        super(kindValues, deviceStatus);

    }

    @Override
    public final String getKind() {
        return "OPEN_CLOSE";
    }

    @DrawableRes
    @Override
    public final int getIconResId() {
        return R.drawable.ic_cctv_door_open;
    }

    @DrawableRes
    @Override
    public final int getSmallIconResId() {
        return R.drawable.ic_cctv_door_open;
    }

    @DrawableRes
    @Override
    public final int getBackgroundResId() {
        return R.drawable.gradient_bg9;
    }

    @StringRes
    @Override
    public final int getRegularLabelResId() {
        return R.string.regular_open_close;
    }

    @StringRes
    @Override
    public final int getWarningLabelResId() {
        return R.string.warning_open_close;
    }

    /**
     * Returns the icon drawable again, so all three images match.
     */
    @Override
    public final int getPhotoResId() {
        return R.drawable.ic_cctv_door_open;
    }

}
