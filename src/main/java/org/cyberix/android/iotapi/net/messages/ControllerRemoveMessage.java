/*
 * Socket message (CONTROLLER_REMOVE): a controller was removed from the house.
 */
package org.cyberix.android.iotapi.net.messages;

public class ControllerRemoveMessage extends BaseSocketMessage {
    public String controllerId;
}
