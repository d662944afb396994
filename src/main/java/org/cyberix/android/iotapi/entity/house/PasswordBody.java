/*
 * Immutable request body carrying a single password string.
 */
package org.cyberix.android.iotapi.entity.house;

public class PasswordBody {
    private final String password;

    public PasswordBody(String password) {
        this.password = password;
    }
}
