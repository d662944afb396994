/*
 * Action-kind behaviour for a button device. It uses the smart button picture for the icon, photo
 * and small icon, the first gradient background, and one RGB label for both the regular and
 * warning states.
 */
package org.cyberix.android.iotapi.entity.device;

import java.util.Map;

import org.cyberix.android.app.smart_home_services.R;

public class DeviceButton extends DeviceBehavior {
    @Override
    public final int getIconResId() {
        return R.drawable.device_photo_smart_button;
    }

    @Override
    public final int getPhotoResId() {
        return R.drawable.device_photo_smart_button;
    }

    @Override
    public final String getKind() {
        return "ACTION";
    }

    @Override
    public final int getBackgroundResId() {
        return R.drawable.gradient_bg1;
    }

    @Override
    public final int getSmallIconResId() {
        return R.drawable.device_photo_smart_button;
    }

    @Override
    public final int getRegularLabelResId() {
        return R.string.regular_rgb;
    }

    @Override
    public final int getWarningLabelResId() {
        return R.string.regular_rgb;
    }

    /**
     * Unlike the alarm and CO2 classes, this takes any Map, not only a HashMap.
     */
    public DeviceButton(Map<String, String> mKindValues, DeviceStatus status) {
        super(mKindValues, status);
    }
}
