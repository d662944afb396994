/*
 * Socket message carrying a tunnel status string, read through a getter and never assigned within
 * the class.
 */
package org.cyberix.android.iotapi.net.messages;

public class LocalPlatformTunnelStatusMessage extends BaseSocketMessage {

    private String tunnelStatus;

    public final String getTunnelStatus() {
        return this.tunnelStatus;
    }
}
