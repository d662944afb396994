/*
 * Camera recording modes, local and cloud. Each constant carries resource IDs for a label, short
 * label, hint and icon, a snake-case value and a camel-case key. getText chooses the display label
 * and, for the continuous modes only, swaps it depending on a hidden-alert flag. getDescriptionRes
 * returns the hint resource unchanged.
 */
package org.cyberix.android.iotapi.entity.camera;

import org.cyberix.android.app.smart_home_services.R;

public enum CacheModeState implements CameraModeState {
    OFF(R.string.dvr_mode_off, R.string.dvr_mode_off, R.string.dvr_off_hint, R.drawable.ic_dvr_off, "off", "off"),
    CONT(R.string.cont, R.string.cont_short, R.string.cont_hint, R.drawable.ic_iot_smart_camera, "cont", "cont"),
    EVENT(R.string.event, R.string.event_short, R.string.event_hint, R.drawable.ic_event, "event", "event"),
    CONT_EVENT(R.string.cont_event, R.string.cont_event_short, R.string.cont_event_hint, R.drawable.ic_arrow_chevron_shuffle, "cont_event", "contAndEvent"),
    /**
     * Cloud modes reuse the local modes' label, hint and icon resources and differ only in value
     * and key, so resources alone do not tell a cloud mode from a local one.
     */
    CLOUD_CONT(R.string.cont, R.string.cont_short, R.string.cont_hint, R.drawable.ic_iot_smart_camera, "cloud_cont", "cloudCont"),
    CLOUD_EVENT(R.string.event, R.string.event_short, R.string.event_hint, R.drawable.ic_event, "cloud_event", "cloudEvent"),
    CLOUD_CONT_EVENT(R.string.cont_event, R.string.cont_event_short, R.string.cont_event_hint, R.drawable.ic_arrow_chevron_shuffle, "cloud_cont_event", "cloudContAndEvent"),
    /**
     * Hint and icon resources are 0 and value and key are empty, so getDescriptionRes returns 0
     * for UNKNOWN.
     */
    UNKNOWN(R.string.status_unknown, R.string.status_unknown, 0, 0, "", "");

    private final int textRes;
    private final int textResShort;
    private final int descriptionRes;
    private final int iconRes;
    private final String value;
    private final String key;

    CacheModeState(int textRes, int textResShort, int descriptionRes, int iconRes, String value, String key) {
        this.textRes = textRes;
        this.textResShort = textResShort;
        this.descriptionRes = descriptionRes;
        this.iconRes = iconRes;
        this.value = value;
        this.key = key;
    }

    public final String getKey() {
        return key;
    }

    public final String getValue() {
        return value;
    }

    /**
     * Example: CONT with false gives cont_without_events and with true gives its own cont.
     * CONT_EVENT with false gives cont, the same label CONT gets with true. OFF, EVENT,
     * CLOUD_EVENT and UNKNOWN ignore the flag.
     */
    public final int getText(boolean isHiddenAlertMode) {
        final int textRes;
        // Continuous modes get a dedicated label when the flag is not set
        switch (this) {
            case CLOUD_CONT:
            case CONT:
                textRes = isHiddenAlertMode ? this.textRes : R.string.cont_without_events;
                break;

            case CLOUD_CONT_EVENT:
            case CONT_EVENT:
                textRes = isHiddenAlertMode ? this.textRes : R.string.cont;
                break;

            default:
                textRes = this.textRes;
        }
        return textRes;
    }

    public final int getDescriptionRes() {
        return descriptionRes;
    }
}
