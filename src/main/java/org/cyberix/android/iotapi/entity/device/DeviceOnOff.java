/*
 * Maps the ON_OFF kind to drawables and label strings, and hands the property map and status to
 * DeviceBehavior. Unlike its fixed-resource siblings, its images depend on which keys the
 * inherited mKindValues map holds.
 */
package org.cyberix.android.iotapi.entity.device;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import java.util.Map;

import org.cyberix.android.app.smart_home_services.R;

public class DeviceOnOff extends DeviceBehavior {

    public DeviceOnOff(Map<String, String> kindValues, DeviceStatus deviceStatus) {
        super(kindValues, deviceStatus);

    }

    @Override
    public final String getKind() {
        return "ON_OFF";
    }

    /**
     * A map with a VOLTAGE or GENERIC_MULTI_LEVEL key selects ic_cctv_socket; a map holding only,
     * say, ON_OFF selects ic_reley. getSmallIconResId and getPhotoResId repeat this exact test, so
     * all three must be changed together to keep the images in step.
     */
    @DrawableRes
    @Override
    public final int getIconResId() {
        return mKindValues.containsKey("VOLTAGE") || mKindValues.containsKey("GENERIC_MULTI_LEVEL") ?
                R.drawable.ic_cctv_socket : R.drawable.ic_reley;
    }

    @DrawableRes
    @Override
    public final int getSmallIconResId() {
        return mKindValues.containsKey("VOLTAGE") || mKindValues.containsKey("GENERIC_MULTI_LEVEL") ?
                R.drawable.ic_cctv_socket : R.drawable.ic_reley;
    }

    @DrawableRes
    @Override
    public final int getBackgroundResId() {
        return R.drawable.gradient_bg11;
    }

    @StringRes
    @Override
    public final int getRegularLabelResId() {
        return R.string.warning_on_off;
    }

    @StringRes
    @Override
    public final int getWarningLabelResId() {
        return R.string.regular_on_off;
    }

    @Override
    public final int getPhotoResId() {
        return mKindValues.containsKey("VOLTAGE") || mKindValues.containsKey("GENERIC_MULTI_LEVEL") ?
                R.drawable.ic_cctv_socket : R.drawable.ic_reley;
    }

}
