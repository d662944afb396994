/*
 * Holds one camera's state from either a cloud account or a local server, and answers questions
 * about it: names, location, stream URLs, recording mode, detector settings and diff checks for
 * list updates. Most getters read two sources in a fixed order. A value from the string states map
 * or the abilities map wins when the matching ability is present, and plain fields filled by
 * setters or by updateFromCloud are the fallback. Many answers also branch on
 * SslSocketFactoryProvider.deviceSettings.isSlApi(), so one object behaves differently per
 * connection mode. Stream settings and live URLs are keyed by CameraStreamType and read through
 * activeStreamType.
 */
package org.cyberix.android.iotapi.entity.camera;

import com.google.gson.Gson;

import logging.Logger;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.model.DeviceModel;
import app.model.StreamType;

import app.network2.SslSocketFactoryProvider;

import com.google.gson.reflect.TypeToken;

import org.cyberix.android.iotapi.entity.IDiffItem;
import org.cyberix.android.iotapi.entity.camera.remoteDto.cloud.CameraDtoCloud;
import org.cyberix.android.iotapi.entity.camera.remoteDto.localServer.StreamInfoDto;
import org.cyberix.android.iotapi.entity.device.Device;
import org.cyberix.android.iotapi.entity.device.DeviceStatus;
import org.cyberix.android.iotapi.entity.script.EDeviceClassType;

public class CameraCommon implements Serializable, IDiffItem<CameraCommon> {

    public final static String CYBERIX = "CYBERIX";
    //device
    private DeviceStatus cameraDeviceStatus;
    /**
     * Raw state values keyed by state name; some values are JSON text parsed on demand by the
     * range and polygon getters.
     */
    private Map<String, String> states;
    /**
     * Looked up by lowercase name in hasAbility, so keys are expected in lowercase.
     */
    private Map<String, CameraAbility> abilities;
    private String title; // имя
    private String deviceId; // id_устройства
    private String id; // id_камеры
    private String houseId;
    private String nodeId; // id_узла
    private boolean isFavorite;
    private List<String> deviceLocation;

    //cache
    @Deprecated
    private RecordLocationStatus recordLocation;
    @Deprecated
    private String sdCardStatus;
    private int dvrLockDays;
    private String rtspStream;
    private String version;
    //stream & video
    private String imageUrl;
    private String hlsStreamStatus;
    private String rtmpStreamStatus;
    private boolean motionDetectorEnabled;
    private boolean updateRequired;
    private int dvrDepth;
    private int dvrSpace;
    private String platformType;

    /**
     * Live URLs per stream type; getActiveLiveStreamUrl reads only the entry for activeStreamType.
     */
    private Map<CameraStreamType, String> liveStreamUrls;
    private Map<CameraStreamType, StreamInfo> streamSettings;
    /**
     * Starts as HD, and updateFromCloud only ever fills the HD entries, so cloud data is visible
     * only while HD is active.
     */
    private CameraStreamType activeStreamType;
    private String sessionTimeout;

    /**
     * states and liveStreamUrls start as empty maps so lookups work before any update; abilities
     * and streamSettings stay null until set, which their getters handle.
     */
    public CameraCommon() {
        states = new HashMap<>();
        activeStreamType = CameraStreamType.HD;
        liveStreamUrls = new HashMap<>();
    }

    public Device toDevice(){
       return new Device(id, title, DeviceModel.CAMERA, deviceLocation, EDeviceClassType.CAMERA);
    }

    /**
     * Inner, non-static class: each Builder is bound to the CameraCommon it was created from, and
     * getCamera returns that same object, not a copy.
     */
    public class Builder {

        public CameraCommon getCamera() {
            return CameraCommon.this;
        }

        /** The built camera, under the name the camera details screen calls (the same object as getCamera). */
        public CameraCommon build() {
            return getCamera();
        }

        public void setId(String id) {
            CameraCommon.setIdOf(CameraCommon.this, id);
        }

        public void setRtspStream(String rtspStream) {
            rtspStream = rtspStream.replaceAll(" ", "");
            CameraCommon.setRtspStreamOf(CameraCommon.this, rtspStream);

            if (!CameraCommon.getRtspStreamOf(CameraCommon.this).toLowerCase().startsWith("rtsp://")) {
                CameraCommon.setRtspStreamOf(CameraCommon.this, "rtsp://" + CameraCommon.getRtspStreamOf(CameraCommon.this));
            }
        }

        public void setTitle(String title) {
            CameraCommon.setTitleOf(this.getCamera(), title);
        }
    }

    public String getDisplayId() {
        // On a local server the shown id comes from the active stream's source; otherwise it is
        // the camera id.
        return SslSocketFactoryProvider.deviceSettings.isSlApi() ? getStreamInfo().getSource() : id;
    }

    public String getId() {
        // Never null, so equals and diffing can call equals on the result directly.
        return id != null && !id.isEmpty() ? id : "";
    }

    /**
     * Only the first element is treated as the primary location. It creates the list when null,
     * inserts into an empty list, or overwrites index 0, so later entries are kept.
     */
    public void setPrimaryLocation(String locationId){
        if(deviceLocation == null) {
            deviceLocation = new ArrayList<>();
            deviceLocation.add(locationId);
        }else if(deviceLocation.isEmpty()) {
            deviceLocation.add(0, locationId);
        }else{
            deviceLocation.set(0, locationId);
        }
    }

    public void setDeviceLocation(List<String> location) {
        deviceLocation = location;
    }

    /**
     * Creates the list lazily so later setPrimaryLocation calls have a list to write into; an
     * empty list yields "".
     */
    public String getDeviceLocation(){
        if (deviceLocation == null) {
            deviceLocation = new ArrayList<>();
        }

        if (deviceLocation.isEmpty()) {
            return "";
        }

        return deviceLocation.get(0);
    }

    public String getNodeId() {
        // In local-server mode the camera id serves as the node id; in cloud mode the stored
        // nodeId is used, or "" when it is null.
        return SslSocketFactoryProvider.deviceSettings.isSlApi() ? id : nodeId != null ? nodeId : "";
    }

    public String getHouseId() {
        return houseId != null ? houseId : "";
    }

    public Map<String, String> getStates() {
        // When states is null, a fresh empty map is returned on each call and never stored, so
        // writes to it are not kept.
        return states != null ? states : new HashMap<>();
    }

    /**
     * Returns "" for a missing key; a key present with a null value returns null.
     */
    public String getState(String stateName) {
        for (String elem : getStates().keySet()) {
            if (elem.equals(stateName)) {
                return getStates().get(elem);
            }
        }
        return "";
    }

    public Map<String, CameraAbility> getAbilities() {
        return abilities != null ? abilities : new HashMap<>();
    }


    /**
     * Возвращает возможность устройства
     *
     * @param name имя возможности
     */
    public CameraAbility getAbility(String name) {
        // Unlike hasAbility, the name is not lowercased here, so callers pass getLowerName(). A
        // missing ability yields a fresh CameraAbility rather than null.
        if (abilities != null && abilities.containsKey(name)){
            return abilities.get(name);
        }
        else return new CameraAbility();
    }

    /**
     * Проверка наличия возможности у конкретного устройства
     *
     * @param name имя возможности
     */
    public boolean hasAbility(String name) {

        // Lowercases the name, so callers pass ECameraAbility.name(); CHANGE_DVR_DEPTH is checked
        // as "change_dvr_depth".
        return getAbilities().containsKey(name.toLowerCase());
    }

    public PerimeterRanges getPerimeterRanges(){
        String ranges = getStates().get(ECameraAbility.CHANGE_PERIMETER_RANGES.getState());
        if (ranges == null || ranges.isEmpty()){
            return new PerimeterRanges();
        }
        // The state text is JSON; an empty or missing value yields a default PerimeterRanges
        // instead of parsing.
        return new Gson().fromJson(ranges, PerimeterRanges.class);
    }

    public PersonRanges getPersonRanges(){
        String ranges = getStates().get(ECameraAbility.CHANGE_PERSON_RANGES.getState());
        if (ranges == null || ranges.isEmpty()){
            return new PersonRanges();
        }
        return new Gson().fromJson(ranges, PersonRanges.class);
    }

    public List<PerimeterPolys> getPerimeterPolys(){
        String ranges = getStates().get(ECameraAbility.CHANGE_PERIMETER_POLYS.getState());
        if (ranges == null || ranges.isEmpty()){
            return Collections.emptyList();
        }
        // An anonymous subclass captures the generic List<PerimeterPolys> type so Gson builds
        // typed elements.
        Type listType = new TypeToken<List<PerimeterPolys>>() {}.getType();
        return new Gson().fromJson(ranges, listType);
    }

    public ArrayList<Integer> getPerimeterPolyNames(){
        List<PerimeterPolys> list = getPerimeterPolys();
        ArrayList<Integer> polyNames = new ArrayList<>();
        for (PerimeterPolys poly:list
             ) {
            polyNames.add(poly.getId());
        }
        //Sort:
        Collections.sort(polyNames, Comparator.naturalOrder());
        return polyNames;
    }

    public List<CameraLine> getLineCrossLines(){
        String ranges = getStates().get(ECameraAbility.CHANGE_LINECROSS_LINES.getState());
        Type listType = new TypeToken<List<CameraLine>>() {}.getType();
        if (ranges == null || ranges.isEmpty()){
            return Collections.emptyList();
        }
        return new Gson().fromJson(ranges, listType);
    }

    public ArrayList<Integer> getLineCrossLineNames(){
        List<CameraLine> list = getLineCrossLines();
        ArrayList<Integer> lineNames = new ArrayList<>();
        for (CameraLine line:list
                ) {
            lineNames.add(line.getId());
        }
        //Sort:
        Collections.sort(lineNames, Comparator.naturalOrder());
        return lineNames;
    }

    public LineCrossRanges getLineCrossRanges(){
        String ranges = getStates().get(ECameraAbility.CHANGE_LINECROSS_RANGES.getState());
        if (ranges == null || ranges.isEmpty()){
            return new LineCrossRanges();
        }
        return new Gson().fromJson(ranges, LineCrossRanges.class);
    }

    public List<CameraPatrolSpot> getPatrolSpots(){
        String value = getStates().get("patrol_spots");
        Type listType = new TypeToken<List<CameraPatrolSpot>>() {}.getType();
        // Returns a new mutable list when the state is absent, unlike the polygon and line
        // getters, which return the immutable empty list.
        if (value != null && !value.isEmpty()){
            return new Gson().fromJson(value, listType);
        }
        return new ArrayList<>();
    }

    /**
     * Название камеры
     *
     * @return название камеры или пустая строка
     */
    public String getTitle() {
        return title != null ? title : "";
    }

    @Override
    public String toString() {
        // Returns the raw title, which may be null, whereas getTitle substitutes "".
        return title;
    }


    public String getRtspStream() {
        return rtspStream;
    }

    public boolean isOnline() {
        return cameraDeviceStatus == DeviceStatus.ONLINE;
    }


    public boolean isStreamOnline() {
        // A local server reports every stream as online. Otherwise the status matching the active
        // URL's protocol must equal "online" ignoring case, and a URL that is neither HLS nor RTMP
        // gives false.
        if (SslSocketFactoryProvider.deviceSettings.isSlApi())
        {
            return true;
        }

        boolean result = false;

        if (StreamType.isHls(getActiveLiveStreamUrl())) {
            result = hlsStreamStatus != null && hlsStreamStatus.equalsIgnoreCase("online");
        } else if (StreamType.isRtmp(getActiveLiveStreamUrl())) {
            result = rtmpStreamStatus != null && rtmpStreamStatus.equalsIgnoreCase("online");
        }

        return result;
    }

    /**
     * The camera's model as the details screen's joystick names it: the platform type, the one
     * model value the camera's data carries.
     */
    public String getModel() {
        return platformType;
    }

    /** The id of the camera's active stream: its source, null when the stream has none. */
    public String getStreamId() {
        return getStreamInfo().getSource();
    }

    public boolean isInitializing() {
        return cameraDeviceStatus == DeviceStatus.INITIALIZING;
    }

    public long getSessionTimeoutLong() {
        String timeout = "";

        // The ability's current value takes precedence over the sessionTimeout field. An empty or
        // non-numeric value, e.g. "" or "30s", is logged and gives 0.
        if (hasAbility(ECameraAbility.CHANGE_STREAM_SESSION_TIMEOUT.name())) {
            CameraAbility ability = getAbility(ECameraAbility.CHANGE_STREAM_SESSION_TIMEOUT.getLowerName());
            timeout = ability.getCurrentValue();
        } else {
            timeout = sessionTimeout != null ? sessionTimeout : "";
        }

        long value = 0;
        try {
            value = Long.parseLong(timeout);
        } catch (Exception e) {
            Logger.INSTANCE.log("Error parsing session timeout %s", timeout);
        }

        return value;
    }

    public boolean hasEventRecording() {
        // True for the six recording modes getCacheMode maps from text, and false for OFF and
        // UNKNOWN.
        return getCacheMode() == CacheModeState.EVENT || getCacheMode() == CacheModeState.CLOUD_EVENT || getCacheMode() == CacheModeState.CONT_EVENT
                || getCacheMode() == CacheModeState.CONT || getCacheMode() == CacheModeState.CLOUD_CONT_EVENT || getCacheMode() == CacheModeState.CLOUD_CONT;
    }

    public boolean hasNoCloudRecording() {
        // Always false in local-server mode; in cloud mode it is true unless the mode is one of
        // the three CLOUD_ variants.
        return !SslSocketFactoryProvider.deviceSettings.isSlApi() && getCacheMode() != CacheModeState.CLOUD_CONT
                && getCacheMode() != CacheModeState.CLOUD_EVENT && getCacheMode() != CacheModeState.CLOUD_CONT_EVENT;
    }

    public boolean hasNoEventRecording() {
        return getCacheMode() != CacheModeState.CONT_EVENT && getCacheMode() != CacheModeState.CLOUD_CONT_EVENT
                && getCacheMode() != CacheModeState.EVENT && getCacheMode() != CacheModeState.CLOUD_EVENT;
    }

    public CacheModeState getCacheMode() {
        String value;
        // With the record-mode ability, the state text is matched case-insensitively, so
        // "Cont+Event" and "contandevent" both give CONT_EVENT, and unknown text gives UNKNOWN.
        // Without the ability, a local server derives the mode from stream info, and the cloud
        // gives UNKNOWN.
        if (hasAbility(ECameraAbility.CHANGE_RECORD_MODE.name())) {
            value = getState(ECameraAbility.CHANGE_RECORD_MODE.getState());
            if (value == null) {
                return CacheModeState.UNKNOWN;
            }
            value = value.toLowerCase();

            switch (value) {
                case "cloudevent":
                    return CacheModeState.CLOUD_EVENT;
                case "cont+event":
                case "contandevent":
                    return CacheModeState.CONT_EVENT;
                case "cloudcontandevent":
                    return CacheModeState.CLOUD_CONT_EVENT;
                case "cloudcont":
                    return CacheModeState.CLOUD_CONT;
                case "cont":
                    return CacheModeState.CONT;
                case "event":
                    return CacheModeState.EVENT;
                case "off":
                    return CacheModeState.OFF;
                default:
                    return CacheModeState.UNKNOWN;
            }
        } else {
            if (SslSocketFactoryProvider.deviceSettings.isSlApi()) {
                return getCacheModeState();
            } else {
                return CacheModeState.UNKNOWN;
            }
        }
    }

    public RecordLocationStatus getRecordLocation() {
        // A record_location state, upper-cased before lookup, wins over the deprecated field; with
        // neither, the result is UNKNOWN.
        if (getStates().containsKey("record_location") && getState("record_location") != null) {
            return RecordLocationStatus.fromValue(getState("record_location").toUpperCase());
        }
        return recordLocation == null ? RecordLocationStatus.UNKNOWN : recordLocation;
    }

    /** The camera keeps its archive on its own SD card rather than in the cloud. */
    public boolean isRecordingLocally() {
        return getRecordLocation() == RecordLocationStatus.SD;
    }

    /** The camera records nothing: its record mode is off. */
    public boolean isArchiveDisabled() {
        return getCacheMode() == CacheModeState.OFF;
    }

    /** The camera reports an SD card state, in its states or in the cloud record. */
    public boolean isSdCardSupported() {
        return getStates().containsKey("sd_card_state") || sdCardStatus != null;
    }

    public SDStatus getSdStatus() {
        // The presence of the sd_card_state key decides the source, even when its value is empty.
        if (getStates().containsKey("sd_card_state")) {
            return SDStatus.fromString(getState("sd_card_state"));
        } else {
            return SDStatus.fromString(sdCardStatus);
        }
    }

    public boolean isPersonDetectionOn() {
        boolean isDetect = false;
        if (hasAbility(ECameraAbility.CHANGE_PERSON_ON_OFF.name())) {
            // Requires both the ability and a state value of exactly "1".
            isDetect = "1".equals(getState(ECameraAbility.CHANGE_PERSON_ON_OFF.getState()));
        }
        return isDetect;
    }

    /** Patrol can be set up only on cameras with the patrol on/off ability. */
    public boolean isPatrolCapable() {
        return hasAbility(ECameraAbility.CHANGE_PATROL_ON_OFF.name());
    }

    /** The live stream status, as the camera details screen names it. */
    public boolean isLiveStreamOnline() {
        return isStreamOnline();
    }

    /** The URL of the active live stream; empty when none. */
    public String getStreamUrl() {
        return getActiveLiveStreamUrl();
    }

    /** True when the camera records to the cloud archive. */
    public boolean hasCloudArchive() {
        return !hasNoCloudRecording();
    }

    /** The current value of the ability keyed by its lower name; empty when the camera lacks it. */
    public String getAbilityValue(String key) {
        if (abilities == null || !abilities.containsKey(key)) {
            return "";
        }
        String value = abilities.get(key).getCurrentValue();
        return value != null ? value : "";
    }

    public boolean isPatrolOn() {
        return getState(ECameraAbility.CHANGE_PATROL_ON_OFF.getState()).equals("1");
    }

    public boolean isCameraOn() {
        // Cameras without the on/off ability count as on.
        if (hasAbility(ECameraAbility.CHANGE_CAMERA_ON_OFF.name())) {
            return getAbility(ECameraAbility.CHANGE_CAMERA_ON_OFF.getLowerName()).getCurrentValue().equals("1");
        }
        return true;
    }

    public CacheModeState getCacheModeState() {

        // "cont+event" is special-cased; any other text is upper-cased and looked up by enum name,
        // so it must match a CacheModeState constant.
        return getStreamInfo().getCacheMode().equalsIgnoreCase("cont+event") ? CacheModeState.CONT_EVENT : CacheModeState.valueOf(getStreamInfo().getCacheMode().toUpperCase());
    }

    public String getImageUrlString() {
        // Concatenation turns a null imageUrl into the text "null" rather than returning null.
        return imageUrl + "";
    }

    public String getActiveLiveStreamUrl() {
        return liveStreamUrls.get(activeStreamType) != null ? liveStreamUrls.get(activeStreamType) + "" : "";
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public int getDvrSpace() {
        return hasAbility(ECameraAbility.CHANGE_DVR_SPACE.name()) ? getIntAbility(ECameraAbility.CHANGE_DVR_SPACE.getState()) : dvrSpace;
    }

    public int getDvrDepth() {
        if (hasAbility(ECameraAbility.CHANGE_DVR_DEPTH.name())) {
            return getIntAbility(ECameraAbility.CHANGE_DVR_DEPTH.getState());
        }

        // Without the ability, depth comes from stream info when platformType equals CYBERIX, and
        // from the dvrDepth field otherwise.
        return platformType != null && platformType.equals(CYBERIX) ? getStreamInfo().getDvrDepthValue() : dvrDepth;
    }

    public int getDvrLockDays() {
        return hasAbility(ECameraAbility.CHANGE_DVR_LOCK_DAYS.name()) ? getIntAbility(ECameraAbility.CHANGE_DVR_LOCK_DAYS.getState()) : dvrLockDays;
    }

    public boolean isUpdateRequired() {
        return updateRequired;
    }

    public int getMotionDetector() {
        return SslSocketFactoryProvider.deviceSettings.isSlApi() ?
                getStreamInfo().getMotionState() : motionDetectorEnabled ? 1 : 0;
    }

    /**
     * Parses the state value with the given name; a missing state gives "", which fails parsing,
     * is logged and yields 0.
     */
    public int getIntAbility(String name) {
        int value = 0;
        try {
            value = Integer.parseInt(getState(name));
        } catch (Exception e) {
            Logger.INSTANCE.log("Error converting value: %s to int", getState(name));
        }
        return value;
    }

    public void updateFromCloud(CameraDtoCloud cameraDtoCloud) {

        Map<CameraStreamType, String> streamUrlsNew = new HashMap<>();
        Map<CameraStreamType, StreamInfo> streamSettingsNew = new HashMap<>();

        int dvd_depth;
        try {
            dvd_depth = cameraDtoCloud.dvr.dvrDepth;
        } catch (Exception e) {
            dvd_depth = 0;
        }
        dvrDepth = dvd_depth;

        int dvrLockDays;
        try {
            dvrLockDays = cameraDtoCloud.dvr.dvrLockDays;
        } catch (Exception e) {
            dvrLockDays = 0;
        }
        this.dvrLockDays = dvrLockDays;

        int dvrSpace;
        try {
            dvrSpace = cameraDtoCloud.dvr.dvrSpace;
        } catch (Exception e) {
            dvrSpace = 0;
        }
        this.dvrSpace = dvrSpace;

        if (cameraDtoCloud.streamUrl != null) {

            String streamUrl = "";

            // The archive URL key depends on recordLocation: CLOUD reads "archive_url", anything
            // else reads "rtmp_sd_archive_url". Any key containing "eviPreview" sets imageUrl, and
            // the last such key in map order wins.
            for (String key : cameraDtoCloud.streamUrl.keySet()
            ) {
                if (RecordLocationStatus.fromValue(cameraDtoCloud.recordLocation) == RecordLocationStatus.CLOUD) {
                    if (key.equals("archive_url")) {
                        streamUrl = cameraDtoCloud.streamUrl.get(key);
                    }
                } else {
                    if (key.equals("rtmp_sd_archive_url")) {
                        streamUrl = cameraDtoCloud.streamUrl.get(key);
                    }
                }

                if (key.contains("eviPreview")) {
                    imageUrl = cameraDtoCloud.streamUrl.get(key);
                }
            }

            // HLS is preferred over RTMP. When neither exists, liveStreamUrls is left as it was
            // rather than cleared.
            String tempUrl = cameraDtoCloud.streamUrl.get("hls_url");
            if (tempUrl == null) {
                tempUrl = cameraDtoCloud.streamUrl.get("rtmp_url");
            }
            if (tempUrl != null) {
                streamUrlsNew.put(CameraStreamType.HD, tempUrl);
                liveStreamUrls = streamUrlsNew;
            }

            // Uses the dvrDepth field set above. streamSettings is always replaced with a single
            // HD entry, even when the DTO has no URLs.
            streamSettingsNew.put(CameraStreamType.HD, StreamInfo.create(streamUrl, dvrDepth + ""));
        } else {
            streamSettingsNew.put(CameraStreamType.HD, StreamInfo.create("", dvrDepth + ""));
        }

        this.streamSettings = streamSettingsNew;
    }

    /**
     * Never returns null: a missing map or missing entry for the active type falls back to a
     * disabled StreamInfo.
     */
    public StreamInfo getStreamInfo() {
        return streamSettings != null && streamSettings.get(activeStreamType) != null
                ? streamSettings.get(activeStreamType)
                : StreamInfo.createDisabled();
    }

    // SETTERS //////////////////////////////////////////////////////////////////

    public static String getRtspStreamOf(CameraCommon camera) {
        // These static accessors reach the private fields on behalf of the inner Builder.
        return camera.rtspStream;
    }

    public static void setIdOf(CameraCommon camera, String id) {
        camera.id = id;
    }

    public static void setRtspStreamOf(CameraCommon camera, String link) {
        camera.rtspStream = link;
    }

    public static void setTitleOf(CameraCommon camera, String title) {
        camera.title = title;
    }

    public void setCameraDeviceStatus(DeviceStatus cameraDeviceStatus) {
        this.cameraDeviceStatus = cameraDeviceStatus;
    }

    public void setRecordLocation(RecordLocationStatus recordLocation) {
        this.recordLocation = recordLocation;
        // The states entry is mirrored in lowercase only if that key already exists, so
        // getRecordLocation keeps preferring the states value.
        if (getStates().containsKey("record_location")) {
            String recordStatus = recordLocation.toString();
            getStates().put("record_location", recordStatus.toLowerCase());
        }
    }

    public void setSdStatus(SDStatus status) {
        String s = null;

        // Maps each status to the lowercase text that getSdStatus reads back through
        // SDStatus.fromString, and mirrors it into states only when the key already exists.
        switch (status) {
            case MOUNTED:
                s = "mounted";
                break;
            case UNMOUNTED:
                s = "unmounted";
                break;
            case REMOVED:
                s = "removed";
                break;
            case INITIALIZING:
                s = "initializing";
                break;
            case ERROR:
                s = "error";
        }
        this.sdCardStatus = s;

        if (getStates().containsKey("sd_card_state")) {
            getStates().put("sd_card_state", sdCardStatus.toLowerCase());
        }
    }

    public void setDvrDepth(int dvrDepth) {
        // Updates the ability (and its state) when present, then the field and the active
        // StreamInfo, so all getDvrDepth sources agree.
        if (hasAbility(ECameraAbility.CHANGE_DVR_DEPTH.name())) {
            setAbilityValue(ECameraAbility.CHANGE_DVR_DEPTH.getLowerName(), dvrDepth + "");
        }
        this.dvrDepth = dvrDepth;
        this.getStreamInfo().setDvrDepth(dvrDepth);
    }

    public void setRtspStream(String rtspStream) {
        this.rtspStream = rtspStream;
    }

    public void setAbilityValue(String name, String newValue) {
        // A missing ability is created and inserted, and the value is written to both the ability
        // and the state named by the ability, keeping getState and getAbility in step.
        CameraAbility cameraAbility = getAbility(name);
        cameraAbility.setCurrentValue(newValue);
        getAbilities().put(name, cameraAbility);
        getStates().put(cameraAbility.getStateName(), newValue);
    }

    public void setHlsStreamStatus(String statusHls) {
        // Null is stored as "", so isStreamOnline never sees null after this setter.
        if (statusHls != null) {
            hlsStreamStatus = statusHls;
        } else {
            hlsStreamStatus = "";
        }
    }

    public void setRtmpStreamStatus(String statusRtmp) {
        if (statusRtmp != null) {
            rtmpStreamStatus = statusRtmp;
        } else {
            rtmpStreamStatus = "";
        }
    }

    public void setSdCardStatus(String sdCardStatus) {
        this.sdCardStatus = sdCardStatus;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public String getDeviceId() {
        return deviceId != null && !deviceId.isEmpty() ? deviceId : "";
    }

    public void setMotionDetectorEnabled(boolean motionDetectorEnabled) {
        this.motionDetectorEnabled = motionDetectorEnabled;
    }

    public void setUpdateRequired(boolean updateRequired) {
        this.updateRequired = updateRequired;
    }

    public void setAbilities(Map<String, CameraAbility> abilities) {
        this.abilities = abilities;
    }

    public void setStates(Map<String, String> states) {
        this.states = states;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /** A new preview frame pushed by the server (the preview is the camera's image). */
    public void setPreviewUrl(String previewUrl) {
        this.imageUrl = previewUrl;
    }

    /**
     * Keys are upper-cased to CameraStreamType names, so "hd" maps to HD; null DTOs are skipped
     * and the whole map is replaced.
     */
    public void setStreamSettings(Map<String, StreamInfoDto> remoteStreamSettings) {
        Map<CameraStreamType, StreamInfo> streamSettings = new HashMap<>();

        for (String key : remoteStreamSettings.keySet()
        ) {
            StreamInfoDto remote = remoteStreamSettings.get(key);
            if (remote != null) {
                streamSettings.put(CameraStreamType.valueOf(key.toUpperCase()), new StreamInfo(remote));
            }
        }
        this.streamSettings = streamSettings;
    }

    public void setHlsStreamUrl(Map<String, String> hlsStreamUrl) {
        Map<CameraStreamType, String> streamSettings = new HashMap<>();

        // Same key mapping as setStreamSettings, but null URLs are kept as entries.
        for (String key : hlsStreamUrl.keySet()
        ) {
            String url = hlsStreamUrl.get(key);
            streamSettings.put(CameraStreamType.valueOf(key.toUpperCase()), url);
        }
        this.liveStreamUrls = streamSettings;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setSessionTimeout(String sessionTimeoutLong) {
        sessionTimeout = sessionTimeoutLong;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CameraCommon) {
            // Identity is the id alone, with null treated as "", so two cameras without ids are
            // equal.
            return this.getId().equals(((CameraCommon) obj).getId());
        } else {
            return false;
        }
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public void setPlatformType(String platformType) {
        this.platformType = platformType;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public boolean areItemsTheSame(CameraCommon other) {
        return getNodeId().equals(other.getNodeId());
    }

    @Override
    public boolean areContentsTheSame(CameraCommon other) {
        // Used for list diffing. String.valueOf makes two null image URLs compare equal as "null",
        // and only the primary location is compared.
        return getTitle().equals(other.getTitle()) &&
                getDeviceStatus() == other.getDeviceStatus() &&
                String.valueOf(imageUrl).equals(String.valueOf(other.imageUrl)) &&
                updateRequired == other.updateRequired &&
                getDeviceLocation().equals(other.getDeviceLocation());
    }

    public DeviceStatus getDeviceStatus() {
        // A null status is reported as DISABLED.
        return cameraDeviceStatus != null ? cameraDeviceStatus : DeviceStatus.DISABLED;
    }
}
