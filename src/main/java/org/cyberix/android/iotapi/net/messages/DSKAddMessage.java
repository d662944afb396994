/*
 * Socket message (DEVICE_ADD_NEED_DSK): a Z-Wave controller waits for the DSK of the device being
 * added.
 */
package org.cyberix.android.iotapi.net.messages;

public class DSKAddMessage extends BaseSocketMessage {
    public String controllerId;
}
