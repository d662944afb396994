/*
 * Describes one camera's availability under a tariff; string getters give "" for null, and only
 * the camera id, the name and the availability flag can be set.
 */
package org.cyberix.android.iotapi.entity.tariff;

/**
 * Содержит данные о доступности камеры
 */
public class AvailableCamera {
    private String cameraId;
    private String cameraName;
    private String tariffId;
    private String tariffName;
    private String commentAboutTariff;
    private boolean available;

    public AvailableCamera() { }

    public final String getCameraId() {
        return cameraId != null ? cameraId : "";
    }

    public final String getCameraName() {
        return cameraName != null ? cameraName : "";
    }

    public final String getCommentAboutTariff() {
        return commentAboutTariff != null ? commentAboutTariff : "";
    }

    public final boolean getAvailable() {
        return available;
    }

    /**
     * Takes no argument and only ever sets true; no method here sets the flag back to false.
     */
    public final void setAvailable() {
        available = true;
    }

    public final void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public final void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }
}
