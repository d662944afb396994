/*
 * Builds the camera-list stream for one house and picks the local-server or cloud endpoint by the
 * repository's isLocalServer flag. Both branches build the same chain: a CameraMappingHandler
 * stage, then a CameraCommonMapper stage that turns each DTO into CameraCommon, then further
 * wrappers. CacheEntryCleanup is attached last and is keyed by the apply argument.
 */
package org.cyberix.android.iotapi.net;

import app.wrapper.SwitchDispatcher;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import org.cyberix.android.iotapi.entity.camera.CameraMapper;
import org.cyberix.android.iotapi.entity.camera.CameraMappingHandler;
import org.cyberix.android.iotapi.entity.camera.remoteDto.cloud.CameraDtoCloud;
import org.cyberix.android.iotapi.entity.camera.remoteDto.localServer.CameraLocalCenterDTO;

public final class HouseCamerasMapper implements Function {

    /**
     * The repository supplies the API, both mappers and the isLocalServer switch. houseId is the
     * id sent to the API and is separate from the cache key passed to apply.
     */
    public final CameraCacheClient repository;
    public final String houseId;

    public HouseCamerasMapper(CameraCacheClient repository, String houseId) {
        this.repository = repository;
        this.houseId = houseId;
    }

    @Override
    public final Object apply(Object houseIdKey) {
        // The argument is used only as the cache key for cleanup; the request itself uses the
        // houseId field.
        String cacheKey = (String) houseIdKey;
        CameraCacheClient repository = this.repository;
        Object api = repository.api;
        ze.h network;
        if (repository.isLocalServer) {
            // The local call also passes true, while the cloud call takes only the house id.
            ze.h<List<CameraLocalCenterDTO>> source = ((ICameras) api).getCamerasByHouseLocalCenter(this.houseId, true);
            mf.e0_2 withMapping = new mf.e0_2(source, new CameraMappingHandler(6), 0);
            CameraMapper mapper = repository.cameraMapperFour;
            // Fails fast with NullPointerException when the mapper field is unset, before any
            // stream is built.
            Objects.requireNonNull(mapper);
            // Mode 0 must pair with the local DTO list; a mismatched mode would fail the cast
            // inside CameraCommonMapper.
            mf.e0_2 mapped = new mf.e0_2(
                    withMapping,
                    new CameraCommonMapper(mapper, 0),
                    1
            );
            ff.c_2.c(16, "capacityHint");
            network = new mf.f1_2(mapped).g();
        } else {
            ze.h<List<CameraDtoCloud>> source = ((ICameras) api).getCamerasByHouseCloud(this.houseId);
            mf.e0_2 withMapping = new mf.e0_2(source, new CameraMappingHandler(6), 0);
            CameraMapper mapper = repository.cameraMapperThree;
            Objects.requireNonNull(mapper);
            // Mode 1 makes CameraCommonMapper cast each item to CameraDtoCloud, matching
            // getCamerasByHouseCloud.
            mf.e0_2 mapped = new mf.e0_2(
                    withMapping,
                    new CameraCommonMapper(mapper, 1),
                    1
            );
            ff.c_2.c(16, "capacityHint");
            network = new mf.f1_2(mapped).g();
        }

        // Logs failures and drops the pending entry from the request cache when done
        CacheEntryCleanup onError = new CacheEntryCleanup(cacheKey);
        // The same cleanup object is passed twice: wrapped in SwitchDispatcher as the error
        // handler, and directly as the final action.
        mf.m_2 withCleanup = new mf.m_2(network, ff.c_2.d,
                new SwitchDispatcher(19, onError), onError);
        ff.c_2.c(16, "initialCapacity");
        return new mf.c_2(withCleanup);
    }
}
