/*
 * Socket message with one updated local-server camera object and no accessor for it.
 */
package org.cyberix.android.iotapi.net.messages;

import org.cyberix.android.iotapi.entity.camera.remoteDto.localServer.CameraLocalCenterDTO;

public class CameraUpdateLocalServerMessage extends BaseSocketMessage {
    private CameraLocalCenterDTO cameraObject;
}
