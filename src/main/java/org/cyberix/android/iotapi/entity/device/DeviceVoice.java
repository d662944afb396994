/*
 * Supplies constant UI resources for a sound-level device; no method reads the kind values or
 * status passed to DeviceBehavior.
 */
package org.cyberix.android.iotapi.entity.device;

import java.util.HashMap;

import org.cyberix.android.app.smart_home_services.R;

public class DeviceVoice extends DeviceBehavior {
    /**
     * Takes a HashMap rather than the Map used by some sibling classes.
     */
    public DeviceVoice(HashMap<String, String> kinds, DeviceStatus status) {
        super(kinds, status);
    }

    @Override
    public final String getKind() {
        return "SOUND_LEVEL";
    }

    @Override
    public final int getSmallIconResId() {
        return R.drawable.ic_device_voice;
    }

    @Override
    public final int getIconResId() {
        return R.drawable.ic_device_voice;
    }

    @Override
    public final int getPhotoResId() {
        return R.drawable.ic_device_voice;
    }

    @Override
    public final int getBackgroundResId() {
        return R.drawable.gradient_bg3;
    }

    @Override
    public final int getWarningLabelResId() {
        return R.string.regular_on_off;
    }

    @Override
    public final int getRegularLabelResId() {
        return R.string.regular_on_off;
    }
}
