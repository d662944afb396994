package org.cyberix.android.iotapi.entity.account;

/**
 * Plain holder with public email, password and username fields and no logic.
 */
public class ConfirmRegResponse {
    public String email;
    public String password;
    public String username;
}
