/*
 * Holds a device id and a relay start flag as public mutable fields; the flag is typed as a
 * String, not a boolean.
 */
package org.cyberix.android.iotapi.entity.device;

import java.io.Serializable;

public class InitialStateBody implements Serializable {
    /**
     * Device id
     */
    public String deviceId;
    /**
     * Flag on relay state initial
     */
    public String isInitialRelayStateOn;

}
