/*
 * Camera as described by a local server. Public fields cover streams, states, abilities and
 * per-stream details in extraData, while the status stays private behind an enum getter.
 */
package org.cyberix.android.iotapi.entity.camera.remoteDto.localServer;

import java.util.List;
import java.util.Map;

import org.cyberix.android.iotapi.entity.camera.CameraAbility;
import org.cyberix.android.iotapi.entity.device.DeviceStatus;

public class CameraLocalCenterDTO{

    public String id;

    public List<String> deviceLocation;

    private String status;

    public final DeviceStatus getDeviceStatus(){
        // Upper-cases status to match an enum constant name; null throws NullPointerException and
        // an unknown name throws IllegalArgumentException.
        return DeviceStatus.valueOf(status.toUpperCase());
    }
    public String snapshot_url;


    public String platformType;

    public String houseId;

    public boolean isFavorite;

    public Map<String,String> streamUrl;

    public String rtspStream;

    public Map<String,String> states;

    public String title;

    public Map<String, CameraAbility> abilityStateList;

    public String version;

    public boolean updateRequired;

    public boolean videoOnly;

    public String recordLocation;

    public Map<String,StreamInfoDto> extraData;


}
