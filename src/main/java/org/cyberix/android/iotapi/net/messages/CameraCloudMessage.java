/*
 * Socket message holding one camera in its cloud DTO form.
 */
package org.cyberix.android.iotapi.net.messages;

import org.cyberix.android.iotapi.entity.camera.remoteDto.cloud.CameraDtoCloud;

public class CameraCloudMessage extends BaseSocketMessage {
    public CameraDtoCloud camera;
}
