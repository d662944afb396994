/*
 * Socket message reporting a remote state string and a remote gateway URL, both read-only through
 * getters and never assigned in the class.
 */
package org.cyberix.android.iotapi.net.messages;

public class RemoteStateChanged extends BaseSocketMessage {

    private String state;
    private String remoteGatewayURL;

    public final String getState() {
        return this.state;
    }

    public final String getRemoteGatewayURL() {
        return this.remoteGatewayURL;
    }
}
