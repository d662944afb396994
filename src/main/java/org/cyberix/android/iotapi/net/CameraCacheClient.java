/*
 * Maps camera records from the local server and the cloud into the shared CameraCommon model, and
 * turns a CameraCommon back into the add request for the local server. It also issues camera calls
 * through the ICameras service of BaseApiClient. The isLocalServer flag is fixed when the client
 * is built, and cachedRequest uses it to keep cloud and local entries apart in one static request
 * cache. That cache is shared by every instance, so two clients with the same mode, base URL and
 * argument get the same Observable.
 */
package org.cyberix.android.iotapi.net;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.cyberix.android.iotapi.entity.camera.CameraCommon;
import org.cyberix.android.iotapi.entity.camera.CameraMapper;
import org.cyberix.android.iotapi.entity.camera.CameraMappingHandler;
import org.cyberix.android.iotapi.entity.camera.CameraMappingUtils;
import org.cyberix.android.iotapi.entity.camera.RecordLocationStatus;
import org.cyberix.android.iotapi.entity.camera.remoteDto.cloud.CameraDtoCloud;
import org.cyberix.android.iotapi.entity.camera.remoteDto.localServer.CameraAddDtoLocalCenter;
import org.cyberix.android.iotapi.entity.camera.remoteDto.localServer.CameraLocalCenterDTO;
import org.cyberix.android.iotapi.entity.camera.remoteDto.localServer.StreamInfoDto;
import org.cyberix.android.iotapi.entity.device.irdevices.ActionBody;

import io.reactivex.Observable;

public final class CameraCacheClient extends BaseApiClient {

    /**
     * Four mappers are built with the arguments 2 to 5 each time a client is created.
     */
    public final CameraMapper cameraMapperTwo = new CameraMappingHandler(2);
    public final CameraMapper cameraMapperThree  = new CameraMappingHandler(3);
    public final CameraMapper cameraMapperFour  = new CameraMappingHandler(4);
    public final CameraMapper cameraMapperFive  = new CameraMappingHandler(5);
    /**
     * Set once in the constructor, so a later change of the isSlApi setting does not move an
     * existing client between the cloud and local keys of requestCache.
     */
    public final boolean isLocalServer;
    // Shared requests keyed by server kind, base URL and request argument
    public static final ConcurrentHashMap requestCache = new ConcurrentHashMap<>();

    public CameraCacheClient(ClientMode serverType) {
        super(ICameras.class, serverType);
        // A fixed mode such as CLOUD or LOCAL ignores the setting, while ACTIVE and NON_AUTH
        // follow isSlApi at construction time.
        this.isLocalServer = ClientMode.isLocalMode(serverType, mSettings.isSlApi());
    }

    public CameraCacheClient() {
        super(ICameras.class, null);
        // This constructor passes a null mode, so it reads the setting directly;
        // ClientMode.isLocalMode switches on the mode and would throw on null.
        this.isLocalServer = mSettings.isSlApi();
    }

    public static CameraCommon fromLocalCenterDto(CameraLocalCenterDTO dto) {
        CameraCommon cameraCommon = new CameraCommon();

        // A null record yields an empty CameraCommon rather than null, so callers can always
        // dereference the result.
        if (dto == null) {
            return cameraCommon;
        }

        cameraCommon.setHouseId(dto.houseId);
        CameraCommon.setIdOf(cameraCommon, dto.id);
        // The local record has one id, and it is used both as the camera id and as the device id.
        cameraCommon.setDeviceId(dto.id);
        cameraCommon.setPlatformType(dto.platformType);

        cameraCommon.setRtspStream(dto.rtspStream);
        cameraCommon.setVersion(dto.version);

        cameraCommon.setImageUrl(CameraMappingUtils.rewriteUrl(dto.snapshot_url));
        cameraCommon.setAbilities(dto.abilityStateList);

        cameraCommon.setRecordLocation(RecordLocationStatus.fromValue(dto.recordLocation));
        cameraCommon.setDeviceLocation(dto.deviceLocation);
        cameraCommon.setTitle(dto.title);
        // A missing map is replaced by a new empty HashMap, so the normalize calls and
        // setStreamInfo never receive null; a present map is normalized and stored as the same
        // object.
        Map<String, StreamInfoDto> extraData = dto.extraData != null ? dto.extraData : new HashMap<>();
        CameraMappingUtils.rewriteArchiveUrls(extraData);
        cameraCommon.setStreamSettings(extraData);

        Map<String, String> streamUrlMap = dto.streamUrl != null ? dto.streamUrl : new HashMap<>();
        CameraMappingUtils.rewriteUrlMap(streamUrlMap);
        cameraCommon.setHlsStreamUrl(streamUrlMap);

        cameraCommon.setStates(dto.states);
        cameraCommon.setFavorite(dto.isFavorite);
        cameraCommon.setUpdateRequired(dto.updateRequired);

        return cameraCommon;
    }

    /**
     * Copies only location, house, title and RTSP stream; all other CameraCommon fields are left
     * out of the add request.
     */
    public static CameraAddDtoLocalCenter toLocalCenterAddDto(CameraCommon entity) {
        CameraAddDtoLocalCenter cameraAdd = new CameraAddDtoLocalCenter();
        cameraAdd.setDeviceLocation(entity.getDeviceLocation());
        cameraAdd.setHouseId(entity.getHouseId());
        cameraAdd.setTitle(entity.getTitle());
        cameraAdd.setRtspStream(entity.getRtspStream());
        return cameraAdd;
    }

    /**
     * Unlike fromLocalCenterDto, this has no null check, so a null dto fails on the first field
     * access.
     */
    public static CameraCommon fromCloudDto(CameraDtoCloud dto) {
        CameraCommon entity = new CameraCommon();

        CameraCommon.setIdOf(entity, dto.id);
        entity.setTitle(dto.title);

        entity.setHouseId(dto.houseId);
        entity.setVersion(dto.version);
        entity.setDeviceId(dto.deviceId);
        entity.setNodeId(dto.deviceNodeId);
        entity.setPlatformType(dto.getPlatformType());
        entity.setDeviceLocation(dto.deviceLocation);
        entity.setSdCardStatus(dto.sdCardStatus);
        entity.setRecordLocation(RecordLocationStatus.fromValue(dto.recordLocation));

        entity.setRtspStream(dto.rtspStream);
        // The preview entry of streamUrl becomes the image URL; a missing map or missing entry
        // gives "" instead of null.
        entity.setImageUrl(dto.streamUrl != null && dto.streamUrl.get("flussonicPreview") != null ? dto.streamUrl.get("flussonicPreview") : "");
        entity.updateFromCloud(dto);

        entity.setMotionDetectorEnabled(dto.motionDetectorEnabled);
        // No settings are copied: neither the cloud DTO nor CameraCommon holds any in this version.

        String rtmpStatus = "";
        // A null streamStatus throws inside the try, the exception is swallowed, and the status
        // stays "".
        try {rtmpStatus = dto.streamStatus.rtmp_status;} catch (Exception e) {}
        entity.setRtmpStreamStatus(rtmpStatus);

        String hlsStatus = "";
        try {hlsStatus = dto.streamStatus.hls_status;} catch (Exception e) {}
        entity.setHlsStreamStatus(hlsStatus);

        entity.setStates(dto.states);
        entity.setAbilities(dto.abilityStateList);
        entity.setFavorite(dto.isFavorite);
        entity.setUpdateRequired(dto.updateRequired);

        return entity;
    }

    /**
     * The key joins the mode prefix, base URL and argument; for example, local mode, base URL "B"
     * and data "42" give "SL:B:42". computeIfAbsent builds the Observable with HouseCamerasMapper
     * only for the first caller of a key, and later callers get that same Observable.
     */
    public final Observable cachedRequest(String data) {
        String prefix = this.isLocalServer ? "SL:" : "CL:";
        String key = prefix + baseUrl + ":" + data;
        return (Observable) requestCache.computeIfAbsent(key, new HouseCamerasMapper(this, data));
    }

    /**
     * Wraps the ability type and value into an ActionBody and posts it for the given camera id or
     * name through the ICameras service.
     */
    public final Observable postAbilityValue2(String abilityType, String data, String cameraIdOrName) {
        ActionBody bodyData = new ActionBody(abilityType, data);
        return ((ICameras) this.service).postAbilityValue(cameraIdOrName, bodyData);
    }
}
