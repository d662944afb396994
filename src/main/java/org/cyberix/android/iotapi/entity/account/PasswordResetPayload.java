package org.cyberix.android.iotapi.entity.account;

/**
 * Immutable body for a password reset; identityType is always id. The constructor takes password,
 * token, identity, which differs from the field order.
 */
public class PasswordResetPayload {
    private final String identity;
    private final String identityType = "id";
    private final String password;
    private final String token;

    public PasswordResetPayload(String password, String token, String identity) {
        this.password = password;
        this.token = token;
        this.identity = identity;
    }
}
