/*
 * Request body that pairs a Firebase push token with a mobile device id; the deviceId argument is
 * stored in mobileDeviceId.
 */
package org.cyberix.android.iotapi.entity.account;

public class FirebaseTokenRequest {
    final String firebaseToken;
    final String mobileDeviceId;

    public FirebaseTokenRequest(String firebaseToken, String deviceId) {
        this.firebaseToken = firebaseToken;
        this.mobileDeviceId = deviceId;
    }
}
