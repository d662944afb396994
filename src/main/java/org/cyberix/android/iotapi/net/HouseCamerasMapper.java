/*
 * Builds the camera-list stream for one house and picks the local-server or cloud endpoint by the
 * repository's isLocalServer flag. Both branches build the same chain: a CameraMappingHandler
 * stage, then a CameraCommonMapper stage that turns each DTO into CameraCommon, then further
 * wrappers. CacheEntryCleanup is attached last and is keyed by the apply argument.
 */
package org.cyberix.android.iotapi.net;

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
        Object api = repository.service;
        io.reactivex.Observable network;
        if (repository.isLocalServer) {
            // The local call also passes true, while the cloud call takes only the house id.
            io.reactivex.Observable<List<CameraLocalCenterDTO>> source = ((ICameras) api).getCamerasByHouseLocalCenter(this.houseId, true);
            io.reactivex.Observable withMapping = source.flatMapIterable(new CameraMappingHandler(6));
            CameraMapper mapper = repository.cameraMapperFour;
            // Fails fast with NullPointerException when the mapper field is unset, before any
            // stream is built.
            Objects.requireNonNull(mapper);
            // Mode 0 must pair with the local DTO list; a mismatched mode would fail the cast
            // inside CameraCommonMapper.
            io.reactivex.Observable mapped = withMapping.map(new CameraCommonMapper(mapper, 0));
            network = mapped.toList().toObservable();
        } else {
            io.reactivex.Observable<List<CameraDtoCloud>> source = ((ICameras) api).getCamerasByHouseCloud(this.houseId);
            io.reactivex.Observable withMapping = source.flatMapIterable(new CameraMappingHandler(6));
            CameraMapper mapper = repository.cameraMapperThree;
            Objects.requireNonNull(mapper);
            // Mode 1 makes CameraCommonMapper cast each item to CameraDtoCloud, matching
            // getCamerasByHouseCloud.
            io.reactivex.Observable mapped = withMapping.map(new CameraCommonMapper(mapper, 1));
            network = mapped.toList().toObservable();
        }

        // Logs failures and drops the pending entry from the request cache when done
        CacheEntryCleanup onError = new CacheEntryCleanup(cacheKey);
        // The same cleanup object is passed twice: as the error logger, and as the final action.
        io.reactivex.Observable withCleanup = network.doOnError(onError).doOnComplete(onError);
        return withCleanup.cache();
    }
}
