/*
 * Association states of a device; several of the names match the strings DeviceAssociationMessage
 * checks.
 */
package org.cyberix.android.iotapi.net.messages;

import java.io.Serializable;

public enum EAssociationState implements Serializable {
    ERROR_INTERVIEW,
    ERROR_INTERVIEW_NOT_STARTED,
    ERROR,
    ERROR_TIMEOUT,
    START,
    PROGRESS,
    READY,
    SUCCESS,
    REQUEST_DEVICE_CLASS,
    UNKNOWN
}
