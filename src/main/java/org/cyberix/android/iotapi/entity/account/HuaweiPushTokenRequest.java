/*
 * Request body that pairs a Huawei push token with a mobile device id; the deviceId argument is
 * stored in mobileDeviceId.
 */
package org.cyberix.android.iotapi.entity.account;

public class HuaweiPushTokenRequest {
    final String huaweiPushToken;
    final String mobileDeviceId;

    public HuaweiPushTokenRequest(String huaweiPushToken, String deviceId) {
        this.huaweiPushToken = huaweiPushToken;
        this.mobileDeviceId = deviceId;
    }
}
