/*
 * Names three stream types, HD, SD and MOB, with no attached values.
 */
package org.cyberix.android.iotapi.entity.camera;

public enum CameraStreamType {
    HD,
    SD,
    MOB
}
