/*
 * Socket message (CONTROLLER_STATUS) with the new connection status of a controller, such
 * as CONNECTED.
 */
package org.cyberix.android.iotapi.net.messages;

public class ControllerStatusMessage extends BaseSocketMessage {
    public String controllerId;
    public String status;
}
