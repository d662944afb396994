/*
 * Adapts a CameraMapper into a per-item function that turns one camera DTO into a CameraCommon,
 * casting the input according to mode first.
 */
package org.cyberix.android.iotapi.net;

import org.cyberix.android.iotapi.entity.camera.CameraCommon;
import org.cyberix.android.iotapi.entity.camera.CameraMapper;
import org.cyberix.android.iotapi.entity.camera.remoteDto.cloud.CameraDtoCloud;
import org.cyberix.android.iotapi.entity.camera.remoteDto.localServer.CameraLocalCenterDTO;

public final class CameraCommonMapper implements io.reactivex.functions.Function {

    // 0 maps local-server DTOs, any other value maps cloud DTOs
    public final int mode;
    public final CameraMapper mapper;

    public CameraCommonMapper(CameraMapper mapper, int mode) {
        this.mode = mode;
        this.mapper = mapper;
    }

    @Override
    public final Object apply(Object item) {
        Object dto;
        // The cast checks the item's type before mapping, so a cloud DTO given with mode 0 throws
        // ClassCastException here.
        switch (mode) {
            case 0:
                dto = (CameraLocalCenterDTO) item;
                break;
            default:
                dto = (CameraDtoCloud) item;
                break;
        }
        // Both DTO kinds go to the same mapper call; HouseCamerasMapper supplies the matching
        // mapper for each mode.
        return (CameraCommon) mapper.map(dto);
    }
}
