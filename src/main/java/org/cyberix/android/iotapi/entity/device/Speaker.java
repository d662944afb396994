/*
 * Describes a smart speaker whose id and title getters never return null; only the notify flag can
 * be changed.
 */
package org.cyberix.android.iotapi.entity.device;

public class Speaker {

    String smartSpeakerId;

    boolean notify;

    String title;

    public final String getSmartSpeakerId() {
        return smartSpeakerId == null ? "" : smartSpeakerId;
    }

    public final String getTitle() {
        return title == null ? "" : title;
    }

    public final boolean isNotify() {
        return notify;
    }

    public final void setNotify(boolean notify) {
        this.notify = notify;
    }
}
