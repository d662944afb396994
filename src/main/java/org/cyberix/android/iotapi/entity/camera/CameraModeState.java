/*
 * Empty marker interface with no members or methods.
 */
package org.cyberix.android.iotapi.entity.camera;

public interface CameraModeState {
}
