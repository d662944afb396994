/*
 * Socket message holding one local-server camera object, with no accessor for it.
 */
package org.cyberix.android.iotapi.net.messages;

import org.cyberix.android.iotapi.entity.camera.remoteDto.localServer.CameraLocalCenterDTO;

public class CameraAddLocalServerMessage extends BaseSocketMessage {
    private CameraLocalCenterDTO cameraObject;
}
