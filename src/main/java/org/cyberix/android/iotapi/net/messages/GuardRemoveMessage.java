/*
 * Names a guard to remove by house, object and guard device type; it does not extend
 * BaseSocketMessage.
 */
package org.cyberix.android.iotapi.net.messages;

public class GuardRemoveMessage {
    public String houseId;
    public String objectId;
    public String guardDeviceType;
}
