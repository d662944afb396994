/*
 * Enumerates the connection and lifecycle states a device can be in; REGULAR and WARNING remain
 * but are deprecated.
 */
package org.cyberix.android.iotapi.entity.device;

import java.io.Serializable;

public enum DeviceStatus implements Serializable {

    @Deprecated
    REGULAR,
    @Deprecated
    WARNING,

    ONLINE,
    OFFLINE,

    INITIALIZING,
    UNKNOWN,
    UNAVAILABLE,
    REMOVING,
    DISABLED,

    NOT_WORKING,

    VIRTUAL,

    UNCOVERED,

    SHUTDOWN,
    NEED_UPDATE;
}
