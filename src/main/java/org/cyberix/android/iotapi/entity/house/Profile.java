/*
 * User profile fields filled from outside; only the email has a getter, and it may return null.
 */
package org.cyberix.android.iotapi.entity.house;

public class Profile {
    private String dateOfCreate;
    private String email;
    private String id;
    private String name;
    private String phoneConfirm;
    private String surname;
    private String username;

    public final String getEmail() {
        return this.email;
    }
}
