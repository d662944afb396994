/*
 * Carries one camera's cloud-side data, mostly in public fields: stream URLs and statuses, dvr
 * archive figures, motion settings, abilities and states. The private status, session timeout and
 * platform type are exposed only through final getters. The platform type comes from stored
 * preferences rather than from the other field values.
 */
package org.cyberix.android.iotapi.entity.camera.remoteDto.cloud;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import app.network2.SslSocketFactoryProvider;

import org.cyberix.android.iotapi.entity.camera.CameraAbility;
import org.cyberix.android.iotapi.entity.device.DeviceStatus;

public class CameraDtoCloud {
    public String id;
    public String houseId;
    public String token;
    public String rtspStream;
    public String recordLocation;
    public Map<String,String> streamUrl;
    public StreamStatusObject streamStatus;
    /**
     * Read once per instance while the field initializers run, falling back to the literal default
     * when the "videoserver" key is absent.
     */
    private final String platformType = SslSocketFactoryProvider.deviceSettings.authPrefs.getString("videoserver","CYBERIX");
    public List<String> deviceLocation;
    private String status;

    public final DeviceStatus getDeviceStatus(){
        // Upper-cases status before lookup, so any letter case of a constant's name matches; a
        // null status throws NullPointerException and an unknown name throws
        // IllegalArgumentException.
        return DeviceStatus.valueOf(status.toUpperCase());
    }

    private String sessionTimeout;
    private String mac;
    public String login;
    public String title;
    public String version;
    public String sdCardStatus;
    public String agentId;
    public String deviceId;
    public String deviceNodeId;
    public boolean motionDetectorEnabled;
    public int motionDelay;
    public Map<String,String> states;
    public DvrObject dvr;
    public boolean ptz;
    public boolean videoOnly;
    public boolean isFavorite;
    public boolean updateRequired;
    public Map<String, CameraAbility> abilityStateList;

    public final String getPlatformType(){
        return platformType;
    }

    public final String getSessionTimeout() {
        return sessionTimeout;
    }

    public static class StreamStatusObject implements Serializable {
        public String rtmp_status;
        public String hls_status;
    }

    public static class DvrObject implements Serializable {
        public Integer dvrDepth;
        public Integer dvrLockDays;
        public Integer dvrSpace;
    }
}
