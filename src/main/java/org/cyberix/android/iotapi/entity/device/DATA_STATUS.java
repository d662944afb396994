/*
 * Serializable set of data freshness states: fresh, old, checked or not supported.
 */
package org.cyberix.android.iotapi.entity.device;

import java.io.Serializable;

public enum DATA_STATUS implements Serializable {
    FRESH, OLD, CHECKED, NOT_SUPPORTED
}
