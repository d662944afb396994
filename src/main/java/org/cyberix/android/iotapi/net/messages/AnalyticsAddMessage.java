/*
 * Socket message with a device id and one analytics entry; only the analytic has a getter.
 */
package org.cyberix.android.iotapi.net.messages;

import org.cyberix.android.iotapi.entity.device.DeviceProperty;

public class AnalyticsAddMessage extends BaseSocketMessage {
    private String deviceId;
    private DeviceProperty.AnalyticsComplex.Analytics analytic;

    public final DeviceProperty.AnalyticsComplex.Analytics getAnalytic() {
        return this.analytic;
    }
}
