/*
 * Public mutable fields with no constructor or checks, so each field stays null until something
 * assigns it.
 */
package org.cyberix.android.iotapi.entity.device;

/**
 * Connection settings of a registered local center.
 */
public class LocalPlatformParameters {

    private final static String TAG = "LocalPlatformParameters";

    /**
     * localUrl
     */
    public String localUrl;

    /**
     * remoteUrl
     */
    public String remoteUrl;

    /**
     * login
     */
    public String username;

    /**
     * Stored and exposed like every other field here, with no masking.
     */
    public String password;

    /**
     * houseId
     */
    public String houseId;

    /**
     * deviceId
     */
    public String deviceId;

    public String usn;

    public String slGateServerAddress;

    public String tunnelId;
}
