/*
 * Request body of the token revoke call: the client id of the session to log out.
 */
package org.cyberix.android.iotapi.entity.account;

public class LogoutRequest {
    final String clientId;

    public LogoutRequest(String clientId) {
        this.clientId = clientId;
    }
}
