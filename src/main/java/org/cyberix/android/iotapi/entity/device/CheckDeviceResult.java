/*
 * Serializable result that only reports whether a checked device exists.
 */
package org.cyberix.android.iotapi.entity.device;

import java.io.Serializable;

public class CheckDeviceResult implements Serializable {
    public boolean exists;

    public CheckDeviceResult() {}
}
