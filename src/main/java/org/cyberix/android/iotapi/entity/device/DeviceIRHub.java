/*
 * Maps the IRC_RECEIVER kind to fixed drawables and label strings, and passes the property map and
 * status unchanged to DeviceBehavior. Every getter is final and returns a constant, and the icon,
 * small icon and photo share one drawable.
 */
package org.cyberix.android.iotapi.entity.device;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import java.util.HashMap;

import org.cyberix.android.app.smart_home_services.R;

public class DeviceIRHub extends DeviceBehavior{

    public DeviceIRHub(HashMap<String, String> kindValues, DeviceStatus deviceStatus) {
        super(kindValues, deviceStatus);
    }

    @Override
    public final String getKind() {
        return "IRC_RECEIVER";
    }

    @DrawableRes
    @Override
    public final int getIconResId() {
        return R.drawable.ic_ir_receiver;
    }

    @DrawableRes
    @Override
    public final int getSmallIconResId() {
        return R.drawable.ic_ir_receiver;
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
     * Unlike the regular label, which uses R.string.on, the warning caption comes from
     * R.string.regular_on_off.
     */
    @StringRes
    @Override
    public final int getWarningLabelResId() {
        return R.string.regular_on_off;
    }

    @Override
    public final int getPhotoResId() {
        return R.drawable.ic_ir_receiver;
    }
}
