/*
 * Read-only pair of a connection state and a remote gateway URL, returned as stored with no
 * default for null.
 */
package org.cyberix.android.iotapi.entity.house;

public class ConnectionInfo {

    private String state;
    private String remoteGatewayURL;

    public final String getRemoteGatewayURL() {
        return this.remoteGatewayURL;
    }

    public final String getState() {
        return this.state;
    }

}
