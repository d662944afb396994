/*
 * Gives a device an empty kind string and constant resources, ignoring its kind values. Every icon
 * size shares one drawable, and both labels resolve to the same string.
 */
package org.cyberix.android.iotapi.entity.device;

import java.util.Map;

import org.cyberix.android.app.smart_home_services.R;

class DeviceUnknown extends DeviceBehavior {

    public DeviceUnknown(Map<String, String> kinds, DeviceStatus status) {
        super(kinds, status);
    }

    @Override
    public final String getKind() {
        return "";
    }

    @Override
    public final int getSmallIconResId() {
        return R.drawable.ic_cctv_controller;
    }

    @Override
    public final int getIconResId() {
        return R.drawable.ic_cctv_controller;
    }

    @Override
    public final int getPhotoResId() {
        return R.drawable.ic_cctv_controller;
    }

    @Override
    public final int getBackgroundResId() {
        return R.drawable.gradient_bg12;
    }

    @Override
    public final int getWarningLabelResId() {
        // Returns the same id as getRegularLabelResId, so callers cannot tell warning from regular
        // by label for this class.
        return R.string.na_device;
    }

    @Override
    public final int getRegularLabelResId() {
        return R.string.na_device;
    }
}
