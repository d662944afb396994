/*
 * Wraps the remote control list; getRemoteControls substitutes a new empty list when the list is
 * null.
 */
package org.cyberix.android.iotapi.entity.device.irdevices;

import java.util.ArrayList;
import java.util.List;

public class RemoteControlsResponse {

    private List<RemoteControl> remoteControls;

    public final List getRemoteControls() {
        return remoteControls == null ? new ArrayList() : remoteControls;
    }
}
