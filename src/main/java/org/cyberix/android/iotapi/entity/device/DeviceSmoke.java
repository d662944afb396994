/*
 * Supplies fixed icons, background and labels for a smoke sensor, built on the kind values and
 * status kept by DeviceBehavior. Only the warning label depends on data: it reads the SMOKE and
 * FIRE entries from mKindValues.
 */
package org.cyberix.android.iotapi.entity.device;

import java.util.Map;

import org.cyberix.android.app.smart_home_services.R;

class DeviceSmoke extends DeviceBehavior {

    public DeviceSmoke(Map<String, String> kinds, DeviceStatus status) {
        super(kinds, status);
    }

    @Override
    public final String getKind() {
        return "SMOKE";
    }

    @Override
    public final int getSmallIconResId() {
        return R.drawable.ic_weather_smoke;
    }

    @Override
    public final int getIconResId() {
        return R.drawable.ic_weather_smoke;
    }

    @Override
    public final int getPhotoResId() {
        return R.drawable.ic_weather_smoke;
    }

    @Override
    public final int getBackgroundResId() {
        return R.drawable.gradient_bg1;
    }

    @Override
    public final int getWarningLabelResId() {
        String smoke = "false";
        String fire = "false";
        // Both flags start as "false", so a missing key counts as not triggered. Example:
        // {SMOKE=true} leaves fire at "false" and yields warning_smoke.
        for (String keys : mKindValues.keySet()) {
            if (keys.equals("SMOKE") && mKindValues.get(keys) != null) {
                smoke = mKindValues.get(keys);
            }
            if (keys.equals("FIRE") && mKindValues.get(keys) != null) {
                fire = mKindValues.get(keys);
            }

        }
        if (smoke.equals("true") && fire.equals("true")) {
            return R.string.warning_smoke_fire;
        } else if (smoke.equals("true") && fire.equals("false")) {
            return R.string.warning_smoke;
        } else if (smoke.equals("false") && fire.equals("true")) {
            return R.string.warning_fire;
        } else {
            // Reached when both are "false", or when either holds text other than exactly "true"
            // or "false", so these cases also give the smoke warning.
            return R.string.warning_smoke;
        }
    }

    @Override
    public final int getRegularLabelResId() {
        return R.string.regular_smoke;
    }
}
