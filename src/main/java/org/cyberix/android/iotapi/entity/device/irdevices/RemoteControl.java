/*
 * Holds one remote's identifier, returned as stored, including null.
 */
package org.cyberix.android.iotapi.entity.device.irdevices;

public class RemoteControl {

    private String remoteId;

    public final String getRemoteId() {
        return remoteId;
    }
}
