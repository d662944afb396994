/*
 * Final socket message for a voice alert, holding an alert info DTO, an alert type, a device id
 * and its own id. All four fields are private, never assigned in the class, and exposed only
 * through getters.
 */
package org.cyberix.android.iotapi.net.messages;

import org.cyberix.android.iotapi.entity.alert.AlertType;

public final class VoiceAlertMessage extends BaseSocketMessage {

    private VoiceAlertInfoDto alertInfo;

    private AlertType alertType;

    private String deviceId;

    private String id;

    public final VoiceAlertInfoDto getAlertInfo() {
        return this.alertInfo;
    }

    public final AlertType getAlertType() {
        return this.alertType;
    }

    public final String getDeviceId() {
        return this.deviceId;
    }

    public final String getId() {
        return this.id;
    }
}
