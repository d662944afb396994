/*
 * Holds a house and local-center login description in private final fields with no accessors;
 * every value is set once in the constructor.
 */
package org.cyberix.android.iotapi.entity.device;

public class EnvironmentForLocalCenterBody {

    private final String houseTitle;
    private final String houseAddress;
    private final String houseApartment;
    private final String houseTimeZone;
    private final String localUrl;
    private final String username;
    private final String password;

    public EnvironmentForLocalCenterBody(String houseTitle, String houseTimeZone, String localUrl, String userName, String password) {
        this.houseTitle = houseTitle;
        // Address and apartment are not constructor parameters; they are always filled with fixed
        // literals.
        this.houseAddress = "fake";
        this.houseApartment = "";
        this.houseTimeZone = houseTimeZone;
        this.localUrl = localUrl;
        this.username = userName;
        this.password = password;
    }
}
