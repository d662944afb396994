/*
 * Behaviour for the CO2_ALARM kind. It uses one icon for the icon, photo and small icon, the first
 * gradient background, and the on/off label for both states; the status logic comes from
 * DeviceBehavior.
 */
package org.cyberix.android.iotapi.entity.device;

import java.util.HashMap;

import org.cyberix.android.app.smart_home_services.R;

public class DeviceCO2 extends DeviceBehavior {
    @Override
    public final int getIconResId() {
        return R.drawable.ic_htq;
    }

    @Override
    public final int getPhotoResId() {
        return R.drawable.ic_htq;
    }

    /**
     * Returns the value of KIND_CO2_ALARM, not KIND_CO2.
     */
    @Override
    public final String getKind() {
        return "CO2_ALARM";
    }

    @Override
    public final int getBackgroundResId() {
        return R.drawable.gradient_bg1;
    }

    @Override
    public final int getSmallIconResId() {
        return R.drawable.ic_htq;
    }

    @Override
    public final int getRegularLabelResId() {
        return R.string.regular_on_off;
    }

    @Override
    public final int getWarningLabelResId() {
        return R.string.regular_on_off;
    }

    /**
     * Requires a HashMap for the kind values.
     */
    public DeviceCO2(HashMap<String, String> mKindValues, DeviceStatus mStatus) {
        super(mKindValues, mStatus);
    }
}
