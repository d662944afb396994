/*
 * Package-private behaviour for the emergency kind. It fixes the alarm icon for the icon, photo
 * and small icon, the fourth gradient background, and the regular and warning alarm labels, while
 * the status logic comes from DeviceBehavior.
 */
package org.cyberix.android.iotapi.entity.device;

import java.util.HashMap;

import org.cyberix.android.app.smart_home_services.R;

class DeviceAlarm extends DeviceBehavior {
    @Override
    public final int getIconResId() {
        return R.drawable.ic_device_kind_alarm;
    }

    @Override
    public final int getPhotoResId() {
        return R.drawable.ic_device_kind_alarm;
    }

    /**
     * Returns the same text as KIND_EMERGENCY, written as a literal.
     */
    @Override
    public final String getKind() {
        return "EMERGENCY";
    }

    @Override
    public final int getBackgroundResId() {
        return R.drawable.gradient_bg4;
    }

    @Override
    public final int getSmallIconResId() {
        return R.drawable.ic_device_kind_alarm;
    }

    @Override
    public final int getRegularLabelResId() {
        return R.string.regular_alarm;
    }

    @Override
    public final int getWarningLabelResId() {
        return R.string.warning_alarm;
    }

    /**
     * The kind values and status are passed straight to the base class.
     */
    public DeviceAlarm(HashMap<String, String> mKindValues, DeviceStatus mStatus) {
        super(mKindValues, mStatus);
    }
}
