package org.cyberix.android.iotapi.entity.account;

/**
 * Immutable request body of login, password and serial number; the serialNo argument is stored in
 * the field named serialno.
 */
public class LocalCenterRegistrationBody {
    private final String login;
    private final String password;
    private final String serialno;

    public LocalCenterRegistrationBody(String login, String password, String serialNo) {
        this.login = login;
        this.password = password;
        this.serialno = serialNo;
    }
}
