/*
 * Immutable body holding a username and password pair, set once by the constructor and read by no
 * getter here.
 */
package org.cyberix.android.iotapi.entity.house;

public class LocalPlatformParamsBody {
    private final String password;
    private final String username;

    public LocalPlatformParamsBody(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
