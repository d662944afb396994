/*
 * Pairs an alert patch with a device ID, and the constructor sets the type field from the patch's
 * runtime subclass.
 */
package org.cyberix.android.iotapi.entity.alert;

public final class UpdateAlertRequest {

    private final AlertPatchInfo alertInfo;

    private final AlertType type;

    private final String deviceId;

    public UpdateAlertRequest(AlertPatchInfo alertInfo, String deviceId) {
        AlertType type;
        this.alertInfo = alertInfo;
        this.deviceId = deviceId;
        // Alarm patches give ALARM and Notify patches give NOTIFY. Any other object, or null,
        // since instanceof is false for null, throws NoWhenBranchMatchedException.
        if (alertInfo instanceof AlertPatchInfo.Alarm) {
            type = AlertType.ALARM;
        } else {
            if (!(alertInfo instanceof AlertPatchInfo.Notify)) {
                throw new kotlin.NoWhenBranchMatchedException();
            }
            type = AlertType.NOTIFY;
        }
        this.type = type;
    }
}
