package org.cyberix.android.iotapi.entity.account;

/**
 * Registration fields, of which only mac and title have getters; both getters can return null.
 */
public class LocalServerRegistrationData {
    private String NOTE;
    private String mac;
    private String serial;
    private String title;

    public final String getMac() {
        return this.mac;
    }

    public final String getTitle() {
        return this.title;
    }
}
