/*
 * Holds one smart-home device and works out everything the UI asks about it from two sources: the
 * classType label, and a raw channel map that is turned once into a Gson JsonObject and then into
 * a flat list of DeviceProperty objects. Nearly every query walks getProperties(), which builds
 * that list on first use, copies channel titles and apartments onto it and applies configs. When
 * SslSocketFactoryProvider.isOfflineMode() is true, most is/has checks decide by classType;
 * otherwise they look for property kinds. A DeviceBehavior built from a kind-to-value map is
 * cached in deviceBehavior and rebuilt after property values or analytics change. List diffing
 * goes through the IDiffItem methods, where the isChanged flag forces one reported difference.
 */
package org.cyberix.android.iotapi.entity.device;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Pair;

import app.adapter.DeviceFilter;

import com.google.gson.JsonParser;

import app.scripts.ui.PropertyIndexMapper;

import com.google.gson.internal.bind.JsonTreeWriter;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;

import logging.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import app.model.DeviceModel;
import app.model.SecurityLevel;
import app.model.UpdateState;

import app.network2.SslSocketFactoryProvider;

import sorting.SortKeyExtractor;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.iotapi.entity.IDiffItem;
import org.cyberix.android.iotapi.entity.camera.CameraStatus;
import org.cyberix.android.iotapi.entity.device.irdevices.IRDeviceIcon;
import org.cyberix.android.iotapi.entity.devicegroup.GroupInfo;
import org.cyberix.android.iotapi.entity.script.EDeviceClassType;
import org.cyberix.android.iotapi.net.messages.AnalyticStatusChangedMessage;

import com.google.gson.reflect.TypeToken;

/**
 * Serializable skips the transient fields, so jsonChannels and deviceBehavior are null after
 * deserialization and are rebuilt on demand. Comparable orders devices by title.
 */
public class Device implements Serializable, IDiffItem<Device>, Comparable {
    /**
     * Together with nodeId this forms the identity used by areItemsTheSame; a null id compares as
     * an empty string through getId2.
     */
    public String id;
    public String houseId;
    public String version;
    public String nodeId;
    public String virtualNodeId;
    public String controllerId;
    public String title = "";
    public String serial;

    public Map<String, Action> actions;
    /**
     * Raw channel map keyed by channel name. getJsonChannels converts it once into jsonChannels,
     * and every property lookup uses that converted form rather than this map.
     */
    private LinkedHashMap channels;
    /**
     * Cache of the converted channels. pruneLogicChannels may remove entries from it, which hides
     * those channels from getOnOffIds and loadProperties.
     */
    private transient JsonObject jsonChannels;

    public boolean isFavorite;
    public boolean disabled;
    /**
     * Set by setDeviceLocation. areContentsTheSame reads it to report one mismatch and then clears
     * it on both compared devices.
     */
    public transient boolean isChanged = false;
    public boolean inProcess;
    public boolean isChecked;
    public boolean muted;

    /**
     * Filled by getProperties from jsonChannels when null and reused afterwards, so later changes
     * to channels have no effect while this list is set.
     */
    public List<DeviceProperty> properties;

    private DeviceModel deviceType;
    /**
     * Resolved through EDeviceClassType.findByLabel on every class check; the five-argument
     * constructor stores an enum constant's name here.
     */
    private String classType;
    private List<ValidationWarning> validationErrors;
    private List<ValidationWarning> validationWarnings;
    private GroupInfo groupInfo;

    public List<DeviceConfig> configs;
    public DeviceSettings settings;
    public DeviceStatus status;
    private DeviceOnboarding onboarding;

    /**
     * Cached behavior from createBehavior. Readers create it when it is null, and setPropertyValue
     * and applyAnalyticStatus replace it so it is rebuilt from the current properties and status.
     */
    @Deprecated
    public transient DeviceBehavior deviceBehavior;
    private static final String TAG = "Device";
    private boolean guardInclude;
    private boolean updateRequired;

    private Number lastActivity;
    private String cameraDeviceId;
    private String mac;
    private String validationWarning;
    private String model;
    /**
     * Null means no progress was reported; the getter then returns the NO_UPDATE value instead.
     */
    private Integer firmwareUpgradeProgress;
    /**
     * Read only by getCameraStatus, and only when ONVIF is enabled in the provider's device
     * settings.
     */
    private String onvif_status;
    private List<String> deviceLocation;
    private VoiceSettings voiceSettings;

    /**
     * Leaves the fields unset; getters such as getTitle, getDeviceType and getProperties
     * substitute defaults for the nulls.
     */
    public Device() {
    }

    /**
     * Null-safe id, returning an empty string instead of null so areItemsTheSame and getStreamId
     * can compare without null checks.
     */
    public String getId2() {
        return id == null ? "" : id;
    }

    //True for HUB
    public boolean hasIrReceiver() {
        // In offline mode the class label alone decides; otherwise any IRC_RECEIVER property
        // qualifies.
        if (SslSocketFactoryProvider.isOfflineMode()) {
            return isClassType(EDeviceClassType.IRC);
        } else {
            for (DeviceProperty p : getProperties()) {
                if (p.kind.equals("IRC_RECEIVER")) {
                    return true;
                }
            }
        }

        return false;
    }

    //True for IR device
    public boolean isIrDevice() {
        return getDeviceType() == DeviceModel.IR_DEVICE;
    }

    public boolean isHubIrDevice() {
        return getDeviceType() == DeviceModel.HUB_IR_DEVICE;
    }
    public boolean isMqttDevice() {
        return getDeviceType() == DeviceModel.CYBERIX_MQTT_DEVICE || getDeviceType() == DeviceModel.CYBERIX_MQTT_PROXY_DEVICE;
    }

    /**
     * Needs both the IRC class label and the MQTT proxy model; either one alone is not enough.
     */
    public boolean isMqttProxy() {
        return isClassType(EDeviceClassType.IRC) && getDeviceType() == DeviceModel.CYBERIX_MQTT_PROXY_DEVICE;
    }


    /**
     * Decided by classType only, with no offline-mode branch, so property kinds play no part here.
     */
    public boolean isMultiCommandType() {
        return isClassType(EDeviceClassType.TV) //tv
                || isClassType(EDeviceClassType.STB) //stb
                || isClassType(EDeviceClassType.FAN) //fan
                || isClassType(EDeviceClassType.AC) //ac
                || isClassType(EDeviceClassType.SOUNDBAR)
                || isClassType(EDeviceClassType.CHANDELIER) //chandelier
            || isClassType(EDeviceClassType.HEATER)
            || isClassType(EDeviceClassType.AUDIO_SYSTEM);
    }

    /**
     * Online, a device is a plug when getOnOffIds finds exactly one channel with an ON_OFF
     * property; two such channels make it not a plug.
     */
    public boolean isPlug() {
        if (SslSocketFactoryProvider.isOfflineMode()) {
            return isClassType(EDeviceClassType.PLUG);
        } else {
            return getOnOffIds().size() == 1;
        }
    }

    /**
     * Exact, case-sensitive scan over getProperties, so the first call may trigger the lazy
     * property load; every property is expected to have a non-null kind.
     */
    public boolean hasPropertyKind(String kind) {
        for (DeviceProperty property : getProperties()) {
            if (property.kind.equals(kind)) {
                return true;
            }
        }

        return false;
    }


    /**
     * Returns a new list of ACTION properties in DeviceProperty's natural order; callers can
     * reorder it without touching the device's own list.
     */
    public ArrayList getActionProperties() {
        ArrayList res = new ArrayList<DeviceProperty>();

        for (DeviceProperty property : getProperties()) {
            if (property.kind.equals("ACTION")) {
                res.add(property);
            }
        }

        Collections.sort(res);
        return res;
    }

    /**
     * Returns the first matching property whose value is a String, parsed with
     * Boolean.parseBoolean, so any text other than "true" in any case gives false. A non-String
     * value fails the cast inside the try, is logged, and the scan moves on; with no usable match
     * the default "false" gives false.
     */
    public boolean getBooleanValue(String kind) {
        String value = "false";

        for (DeviceProperty p : getProperties()) {
            if (p.kind.equals(kind)) {
                try {
                    value = (String) p.value;
                    return Boolean.parseBoolean(value);
                } catch (RuntimeException e) {
                    Logger.logger.tag(getClass().getSimpleName());
                    Logger.logger.error(e.getCause(), "Cannot parse on_off value");
                }
            }
        }

        return Boolean.parseBoolean(value);
    }

    /**
     * String.valueOf turns a null value into the text "null" and a number into its decimal text;
     * an empty string means no property of that kind exists.
     */
    public String getPropertyValueString(String kind) {
        for (DeviceProperty p : getProperties()) {
            if (p.kind.equals(kind)) {
                try {
                    return String.valueOf(p.value);
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return "";
    }

    /**
     * Rounds through formatDecimal with zero decimals before parsing, so "12.7" becomes "13" and
     * then 13. A missing property gives "", which formatDecimal hands back unchanged and
     * Integer.parseInt rejects, so defaultValue is returned.
     */
    public int parseIntOrDefault(int defaultValue, String kind) {
        try {
            return Integer.parseInt(formatDecimal(0, getPropertyValueString(kind)));
        } catch (NumberFormatException ignored) {
            return defaultValue;
        }
    }

    /**
     * Reads the first RGB_LAMP property whose value parses as a JSON object with integer r, g and
     * b fields and packs them with Color.rgb. A value that fails to parse is logged and the next
     * RGB_LAMP property is tried; if none succeeds the result is 0.
     */
    public int getRgbColor() {
        for (DeviceProperty p : getProperties()) {
            if (p.kind.equals("RGB_LAMP")) {
                try {
                    JsonObject jsonObject = JsonParser.parseString(p.value.toString()).getAsJsonObject();
                    int r = jsonObject.get("r").getAsInt();
                    int g = jsonObject.get("g").getAsInt();
                    int b = jsonObject.get("b").getAsInt();
                    // All-zero channels become full intensity, so {"r":0,"g":0,"b":0} yields the
                    // same colour as 255, 255, 255, opaque white.
                    if (r == 0 && g == 0 && b == 0) {
                        r = 0xFF;
                        g = 0xFF;
                        b = 0xFF;
                    }

                    return Color.rgb(r, g, b);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    Logger.logger.error(e.getCause(), "getRgbLevel cannot parse KIND_RGB_LAMP value");
                }
            }
        }

        return 0;
    }

    /**
     * Both limits fall back to 0 and are truncated to int, so a min limit of "153.9" becomes 153;
     * with no COLOR_TEMPERATURE property the pair is (0, 0).
     */
    public Pair<Integer, Integer> getColorTemperatureRange() {
        Integer minLimit = (int) getValueLimit("COLOR_TEMPERATURE",
                "min",
                0.0f);
        Integer maxLimit = (int) getValueLimit("COLOR_TEMPERATURE",
                "max",
                0.0f);

        return new Pair<>(minLimit, maxLimit);
    }

    /**
     * Keeps the limits as floats; min and max are used when the property or its limit entry is
     * missing or unreadable.
     */
    public Pair<Float, Float> getRange(String channelTitle, float min, float max) {
        Float minLimit = getValueLimit(channelTitle, "min", min);
        Float maxLimit = getValueLimit(channelTitle, "max", max);


        return new Pair<>(minLimit, maxLimit);
    }

    /**
     * Uses only the first property of the kind and expects its valueLimits to be a LinkedTreeMap
     * holding the limit as a String. A missing key, a non-String entry or an unparsable number
     * raises a RuntimeException that is logged and replaced by defaultValue; a kind with no
     * property returns defaultValue without logging.
     */
    public float getValueLimit(String kind, String limitKey, float defaultValue) {
        DeviceProperty property = findPropertyByKind(kind);
        if (property != null) {
            try {
                return Float.valueOf((String) ((LinkedTreeMap) property.valueLimits).get(limitKey));
            } catch (RuntimeException e) {
                Logger.logThrowable(e.getCause());
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * ON_OFF properties decide whenever any exist: one String value that parses as true is enough.
     * Only devices without ON_OFF fall back to a dimmer or window-covering level above zero, so
     * level "30" counts as on and "0" does not.
     */
    public boolean isAnyOn() {
        ArrayList<DeviceProperty> onOffPropertiesList = getOnOffProperties();
        if (!onOffPropertiesList.isEmpty()) {
            for (DeviceProperty p : onOffPropertiesList) {
                if(Boolean.parseBoolean((String) p.value))
                    return true;
            }
            return false;
        }
        return (hasPropertyKind("SWITCH_MULTI_LEVEL")
                || hasPropertyKind("WINDOW_COVERING"))
                && getMultiLevelValue()>0;
    }

    /**
     * Takes the first SWITCH_MULTI_LEVEL or WINDOW_COVERING property whose String value parses as
     * a float, truncated toward zero, so "55.9" gives 55. Unparsable values are logged and
     * skipped; with no usable property the result is 0.
     */
    public int getMultiLevelValue() {
        for (DeviceProperty p : getProperties()) {
            if (p.kind.equals("SWITCH_MULTI_LEVEL")
                    || p.kind.equals("WINDOW_COVERING")) {
                try {
                    String value = (String) p.value;
                    return (int) Float.parseFloat(value);
                } catch (RuntimeException e) {
                    Logger.logThrowable(e.getCause());
                }
            }
        }

        return 0;
    }
    public boolean hasLeak() {
        if (SslSocketFactoryProvider.isOfflineMode()) {
            return isClassType(EDeviceClassType.SENSOR_WATER_LEAK);
        } else {
            return hasPropertyKind("LEAK");
        }
    }

    /**
     * Unlike the sensor checks around it, this has no offline-mode branch and decides by property
     * kinds only.
     */
    public boolean hasBattery() {
        for (DeviceProperty p : getProperties()) {
            if (p.kind.equals("BATTERY")) {
                return true;
            }
        }

        return false;
    }

    public boolean hasMotion() {
        if (SslSocketFactoryProvider.isOfflineMode()) {
            return isClassType(EDeviceClassType.SENSOR_MOTION);
        } else {
            return hasPropertyKind("MOTION");
        }
    }

    public boolean hasOpenClose() {
        if (SslSocketFactoryProvider.isOfflineMode()) {
            return isClassType(EDeviceClassType.SENSOR_OPEN);
        } else {
            return hasPropertyKind("OPEN_CLOSE");
        }
    }

    /**
     * Only a TAMPER value equal to the String "true" counts; a Boolean true or the text "TRUE"
     * does not match this comparison.
     */
    public boolean isTampered() {
        for (DeviceProperty p : getProperties()) {
            if (p.kind.equals("TAMPER") && "true".equals(p.value)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Online, a device with any ON_OFF property is never a button, even when it also has ACTION or
     * WIRELESS_BUTTON properties.
     */
    public boolean isButton() {
        if (SslSocketFactoryProvider.isOfflineMode()) {
            return isClassType(EDeviceClassType.SENSOR_BUTTON);
        } else {
            return getOnOffProperties().isEmpty() && (hasPropertyKind("ACTION") || hasPropertyKind("WIRELESS_BUTTON"));
        }
    }

    /**
     * Online, a FIRE property also qualifies, while the offline class labels cover only smoke and
     * gas sensors.
     */
    public boolean isSmokeOrGasSensor() {
        if (SslSocketFactoryProvider.isOfflineMode()) {
            return isClassType(EDeviceClassType.SENSOR_SMOKE) || isClassType(EDeviceClassType.SENSOR_GAS);
        } else {
            return hasPropertyKind("SMOKE") ||
                    hasPropertyKind("GAS") ||
                    hasPropertyKind("FIRE");
        }
    }

    public boolean isAlarmSensor() {
        if(SslSocketFactoryProvider.isOfflineMode()){
            // Alarm sensor class types, matched by their position in EDeviceClassType
            switch (EDeviceClassType.findByLabel(classType).ordinal()) {
                // Because these cases compare ordinals, inserting or reordering constants in
                // EDeviceClassType changes which class labels land in the true group.
                case 4:
                case 6:
                case 7:
                case 8:
                case 11:
                case 15:
                case 16:
                    return true;
                default:
                    return false;
            }
        }else {

            // Distinct kinds are gathered first so each one is checked once, however many
            // properties share it.
            HashSet<String> map = new HashSet<>();
            for (DeviceProperty property : getProperties()) {
                map.add(property.kind);
            }
            for (String kind : map) {
                switch (kind) {
                    case "MOTION":
                    case "GAS":
                    case "FIRE":
                    case "LEAK":
                    case "SMOKE":
                    case "EMERGENCY":
                    case "GLASS_BREAKAGE":
                    case "GENERIC_TRIGGERED":
                    case "WIRELESS_BUTTON":
                    case "ACTION":
                    case "OPEN_CLOSE":
                        // The first alarm kind found settles the result: the device is an alarm
                        // sensor only when it has no ON_OFF property, so a relay that also reports
                        // MOTION returns false.
                        return getOnOffProperties().isEmpty();
                }
            }
            return false;
        }
    }

    /**
     * A null status matches none of these and is not treated as unavailable, unlike
     * getStatusOrUnknown, which maps null to UNKNOWN.
     */
    public boolean isUnavailable() {
        return (status == DeviceStatus.UNAVAILABLE ||
                status == DeviceStatus.REMOVING ||
                status == DeviceStatus.UNKNOWN ||
                status == DeviceStatus.DISABLED);
    }

    /**
     * Casts the first REMOTE_URL value to String; an empty string means the device has no such
     * property.
     */
    public String getRemoteUrl() {
        for (DeviceProperty property : getProperties()) {
            if (property.kind.equals("REMOTE_URL")) {
                return (String) property.value;
            }

        }

        return "";

    }


    public boolean isZWave() {
        return getDeviceType() == DeviceModel.Z_WAY_DEVICE;
    }

    /**
     * Z-Wave removal runs as an exclusion that the controller reports through association
     * messages, so the settings screen follows those messages while it removes such a device.
     */
    public boolean isAssociationTracked() {
        return isZWave();
    }

    /**
     * The local center itself: it stands for its house, so the settings screen leaves its name,
     * room and access to the house, and its removal (which moves the app to another house) stays
     * available while it runs.
     */
    public boolean isProtected() {
        return isClassType(EDeviceClassType.LOCAL_PLATFORM);
    }

    /** The server has disabled the device (status DISABLED): its name, room and access are not edited. */
    public boolean isReadOnly() {
        return status == DeviceStatus.DISABLED;
    }

    /** A device group shown among devices (GroupAsDevice says so); a plain device is none. */
    public boolean isGroup() {
        return false;
    }

    /** The settings screen's name for hasIrReceiver: the device takes IR commands (IR commands row). */
    public boolean supportsIrCommands() {
        return hasIrReceiver();
    }

    /**
     * A guard-mode device keeps its polling interval in CONFIGURATION (the interval dialog edits
     * that property for it), the others in KEEP_ALIVE or WAKEUP_INTERVAL.
     */
    public boolean usesConfigurationInterval() {
        return hasGuardMode();
    }

    /** The power-on behaviour row: a POWER_ON_STATUS property that the device reports as available. */
    public boolean supportsPowerOnBehavior() {
        DeviceProperty property = findPropertyByKind(DeviceBehavior.KIND_POWER_ON_STATUS);
        return property != null && property.isAvailable();
    }

    public boolean isClimateSensor() {
        if (SslSocketFactoryProvider.isOfflineMode()) {
            return isClassType(EDeviceClassType.SENSOR_CLIMATE) || isThermostatLike();
        } else {
            // Builds a fresh behavior instead of using the cached field, so the answer follows the
            // current property values; thermometer and CO2 behaviors both count.
            DeviceBehavior deviceBehavior = createBehavior();
            return (deviceBehavior instanceof DeviceThermometer) ||
                    (deviceBehavior instanceof DeviceCO2);
        }
    }

    /**
     * The devices the comfort (climate) screen lists: climate, smoke or gas and leak sensors.
     */
    public boolean isComfortDevice() {
        return isClimateSensor() || isSmokeOrGasSensor() || hasLeak();
    }

    public boolean isCamera() {
        return getDeviceType() == DeviceModel.CAMERA;
    }

    /** A hub (class HUB); the script device step leaves hubs out. */
    public boolean isHub() {
        return isClassType(EDeviceClassType.HUB);
    }

    /** A virtual device (status VIRTUAL), which takes no commands. */
    public boolean isVirtual() {
        return status == DeviceStatus.VIRTUAL;
    }

    /**
     * A level of 99 or more gives the regular label and exactly 0 gives the warning label, so
     * "99.5" truncates to 99 and picks regular_on_off. Levels in between, and devices without
     * dimmer or covering properties, fall back to the cached behavior's regular label.
     */
    public int getBrightnessLabelRes() {
        if (deviceBehavior == null) deviceBehavior = createBehavior();
        if ((hasPropertyKind("SWITCH_MULTI_LEVEL")|| hasPropertyKind("WINDOW_COVERING"))&& getMultiLevelValue()>=99) {
            return R.string.regular_on_off;
        }
        if ((hasPropertyKind("SWITCH_MULTI_LEVEL")|| hasPropertyKind("WINDOW_COVERING"))&& getMultiLevelValue()==0) {
            return R.string.warning_on_off;
        }
        return deviceBehavior.getRegularLabelResId();
    }

    /**
     * Reads the status held by the cached behavior, not the status field; that copy changes only
     * when the behavior is rebuilt or resolveStatus runs. UNAVAILABLE and OFFLINE share one label,
     * and every other status, ONLINE included, maps to status_unknown.
     */
    public int getStatusLabelRes() {
        if (deviceBehavior == null) deviceBehavior = createBehavior();
        DeviceStatus behaviorStatus = deviceBehavior.mStatus;
        if (behaviorStatus == DeviceStatus.UNAVAILABLE || behaviorStatus == DeviceStatus.OFFLINE) {
            return R.string.status_offline;
        }
        if (behaviorStatus == DeviceStatus.NOT_WORKING) {
            return R.string.status_not_working;
        }
        if (behaviorStatus == DeviceStatus.REMOVING) {
            return R.string.status_removing;
        }
        return R.string.status_unknown;
    }

    /**
     * Only TAMPER and GLASS_BREAKAGE properties receive the message; the behavior is then rebuilt
     * from the current properties and status.
     */
    public void applyAnalyticStatus(AnalyticStatusChangedMessage analyticStatusChangedMessage) {
        for (DeviceProperty p : getProperties()) {
            if (p.kind.equals("TAMPER") ||
                    p.kind.equals("GLASS_BREAKAGE")) {
                p.analytics.onAnalyticStatusChanged(analyticStatusChangedMessage);
            }
        }


        deviceBehavior = createBehavior();
    }

    /**
     * Copies the current status into the cached behavior before asking it, because a behavior
     * built earlier still holds the status it was created with; the answer is for the behavior's
     * own kind.
     */
    public DeviceStatus resolveStatus() {

        if (deviceBehavior == null) deviceBehavior = createBehavior();
        deviceBehavior.mStatus = status;
        return deviceBehavior.getStatusForKind(deviceBehavior.getKind());
    }

    public boolean isActive() {
        return status == DeviceStatus.ONLINE ||
                status == DeviceStatus.INITIALIZING;
    }

    /**
     * VIRTUAL counts as offline here, while isActive accepts only ONLINE and INITIALIZING, so
     * statuses such as UNKNOWN fall in neither group.
     */
    public boolean isOffline() {
        return status == DeviceStatus.OFFLINE ||
                status == DeviceStatus.NOT_WORKING ||
                status == DeviceStatus.VIRTUAL;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public DeviceStatus getStatusOrUnknown() {
        return status == null ? DeviceStatus.UNKNOWN : status;


    }

    /**
     * Walks channels in the key order of the converted JSON, collects properties whose channel
     * number text equals the key ignoring case, and keeps the id of the first ON_OFF property in
     * each. A channel with two ON_OFF properties contributes one id, a pruned channel contributes
     * none, and an ON_OFF property with an empty id is skipped as if absent.
     */
    public ArrayList<String> getOnOffIds() {
        ArrayList<String> result = new ArrayList<>();
        for (String channelTitle : getJsonChannels().keySet()) {
            ArrayList propertyList = getPropertiesByName(channelTitle);
            String propertyId = "";
            for (int i = 0; i < propertyList.size(); i++) {
                DeviceProperty property = (DeviceProperty) propertyList.get(i);
                if (property.kind.equals("ON_OFF")) {
                    propertyId = property.getId();
                    break;
                }
            }
            if (!propertyId.isEmpty())
                result.add(propertyId);
        }
        return result;
    }

    public void setFirmwareUpgradeProgress(Integer firmwareUpgradeProgress) {
        this.firmwareUpgradeProgress = firmwareUpgradeProgress;
    }

    /**
     * Returns the first property of the kind in list order, or null when there is none.
     */
    public DeviceProperty findPropertyByKind(String kind) {
        for (DeviceProperty property : getProperties()) {
            if (property.kind.equals(kind)) return property;
        }
        return null;
    }

    public DeviceProperty findPropertyById(String propertyId) {
        for (DeviceProperty property : getProperties()) {
            if (property.getId().equals(propertyId)) return property;
        }
        return null;
    }

    /** The kind of the property with this id (a script condition's property), "" when there is none. */
    public String getPropertyKind(String propertyId) {
        DeviceProperty property = findPropertyById(propertyId);
        return property == null || property.kind == null ? "" : property.kind;
    }

    /**
     * Pairs buttons with relays by position: both lists are copied and sorted by the same key, and
     * the action's index picks the ON_OFF at that index. With actions [A1, A2, A3] and ON_OFF [O1,
     * O2], A2 maps to O2 and A3 to null; an action not in the list also gives null.
     */
    public DeviceProperty findOnOffPair(DeviceProperty actionProperty) {
        ArrayList onOffProperties = sortedCopy(getOnOffProperties());
        ArrayList actionProperties = sortedCopy(getActionProperties());

        int index = -1;
        for (int i = 0; i < actionProperties.size(); i++) {
            if (((DeviceProperty) actionProperties.get(i)).getId().equals(actionProperty.getId())) {
                index = i;
                break;
            }
        }
        if (index >= 0 && index < onOffProperties.size())
            return (DeviceProperty) onOffProperties.get(index);
        return null;
    }

    /**
     * Links a button to its logic setting by equal channel number text; the first of the three
     * logic kinds on that channel, in property list order, is returned.
     */
    public DeviceProperty findButtonLogicProperty(DeviceProperty actionProperty) {
        for (DeviceProperty property : getProperties()) {
            if ((property.kind.equals("MQTT_BUTTON_LOGIC") ||
                    property.kind.equals("MQTT_BUTTON_LOGIC_SHORT") ||
                    property.kind.equals("BUTTON_MODE")) &&
                    property.getChannelNumberText().equals(actionProperty.getChannelNumberText())) {
                return property;
            }
        }
        return null;
    }

    /**
     * No logic property means plain button behaviour. Otherwise the value is lowercased with the
     * default locale, so "Button" or "VIRTUAL" return true and any other mode returns false.
     */
    public boolean isButtonLike(DeviceProperty actionProperty) {
        final DeviceProperty buttonLogicProperty = findButtonLogicProperty(actionProperty);
        if (buttonLogicProperty == null) {
            return true;
        } else {
            String value = String.valueOf(buttonLogicProperty.value).toLowerCase(Locale.getDefault());
            return value.equals("button") || value.equals("virtual");
        }
    }

    /**
     * Inverse of findOnOffPair over the same sorted positions: the ON_OFF at index 1 returns the
     * action at index 1, or null when there are fewer actions.
     */
    public DeviceProperty findActionPair(DeviceProperty onOffProperty) {
        ArrayList onOffProperties = sortedCopy(getOnOffProperties());
        ArrayList actionProperties = sortedCopy(getActionProperties());

        int index = -1;
        for (int i = 0; i < onOffProperties.size(); i++) {
            if (((DeviceProperty) onOffProperties.get(i)).getId().equals(onOffProperty.getId())) {
                index = i;
                break;
            }
        }
        if (index >= 0 && index < actionProperties.size())
            return (DeviceProperty) actionProperties.get(index);
        return null;
    }

    /**
     * Without settings the UNKNOWN icon is used; otherwise the icon follows settings.iconName
     * through IRDeviceIcon.fromIconName.
     */
    public int getIconRes() {
        if (settings == null) return IRDeviceIcon.UNKNOWN.getDrawableRes();
        return IRDeviceIcon.fromIconName(settings.iconName).getDrawableRes();
    }

    /**
     * Returns 0 for kinds not listed, so callers must treat 0 as no icon. MOTION and OPEN_CLOSE
     * choose their drawable from the device's current boolean value of that kind.
     */
    public int getKindIconRes(String kind) {
        switch (kind) {
            case "BATTERY":
                return R.drawable.ic_hardware_battery;
            case "EMERGENCY":
                return R.drawable.ic_device_kind_alarm;
            case "FIRE":
            case "SMOKE":
                return R.drawable.ic_weather_smoke;
            case "GAS":
                return R.drawable.ic_device_kind_gas;
            case "HUMIDITY":
                return R.drawable.ic_device_kind_humidity;
            case "LEAK":
                return R.drawable.ic_weather_droplet;
            case "MOTION":
                if (getBooleanValue("MOTION"))
                    return R.drawable.ic_cctv_move;
                else
                    return R.drawable.ic_cctv_person_stand;
            case "ON_OFF":
                return R.drawable.ic_cctv_socket;
            case "CONSUME_ENERGY":
                return R.drawable.ic_cctv_circle_lightning;
            case "AMPERAGE":
            case "POWER":
            case "VOLTAGE":
            case "POWER_FACTOR":
                return R.drawable.ic_weather_thunderbolt;
            case "OPEN_CLOSE":
                if (getBooleanValue("OPEN_CLOSE"))
                    return R.drawable.ic_cctv_door_open;
                else
                    return R.drawable.ic_cctv_door_close;
            case "GENERIC_TRIGGERED":
                return R.drawable.ic_alphabet_numbers_circle_letter_o;
            case "TEMPERATURE":
                return R.drawable.ic_weather_thermometer;
            case "LUMINOSITY":
                return R.drawable.ic_energy_bulb;
            case "SPEAKER_PLAY_SOUND":
                return R.drawable.ic_media_equalizer;
            case "SPEAKER_SAY_PHRASE":
                return R.drawable.ic_media_volume;
            case "GLASS_BREAKAGE":
                return R.drawable.ic_device_break;
            case "WIRELESS_BUTTON":
            case "ACTION":
                return R.drawable.ic_long_click;
            case "TAMPER":
                return R.drawable.ic_device_status_tamper;
        }
        return 0;
    }

    /**
     * Maps the four click identifiers to localized strings; any other identifier yields an empty
     * string rather than an error.
     */
    public static String getClickTitle(Context context, String clickTitle) {
        String result = "";
        switch (clickTitle) {
            case "singleClick":
                result = context.getString(R.string.single_click);
                break;
            case "doubleClick":
                result = context.getString(R.string.double_click);
                break;
            case "tripleClick":
                result = context.getString(R.string.triple_click);
                break;
            case "hold":
                result = context.getString(R.string.long_click);
                break;
        }
        return result;
    }

    /**
     * An empty propertyId matches nothing. Each match rebuilds the cached behavior right after its
     * value changes, so the behavior reflects the new value.
     */
    public void setPropertyValue(Object value, String propertyId) {
        for (DeviceProperty property : getProperties()) {
            if (!propertyId.isEmpty() && propertyId.equals(property.getId())) {
                property.setValue(value);
                deviceBehavior = createBehavior();
            }
        }
    }

    /**
     * Empty string when no property has that id.
     */
    public String getKindById(String propertyId) {
        for (DeviceProperty property : getProperties()) {
            if (property.getId().equals(propertyId)) return property.kind;
        }
        return "";
    }

    /**
     * Numbering counts ACTION and WIRELESS_BUTTON properties in list order up to the requested
     * one, so an untitled third button becomes the button_key string followed by " 3". Returns ""
     * when the id does not belong to a button property.
     */
    public String getButtonTitle(Context context, String propertyId) {
        int number = 1;
        for (DeviceProperty property : getProperties()) {
            if (property.kind.equals("ACTION") || property.kind.equals("WIRELESS_BUTTON")) {
                if (property.getId().equals(propertyId)) {
                    if (TextUtils.isEmpty(property.title))
                        return context.getString(R.string.button_key) + " " + number;
                    else
                        return property.title;
                } else {
                    number++;
                }
            }

        }
        return "";
    }

    /**
     * Writes as it reads: every untitled ON_OFF property gets a generated title, such as the
     * channel string plus " 2", stored in property.title, and later calls see that stored title.
     * Numbering counts all ON_OFF properties, titled or not, in list order.
     */
    public String getChannelTitle(Context context, String propertyId) {
        int number = 1;
        ArrayList onOffPropertiesList = new ArrayList<DeviceProperty>();
        for (DeviceProperty property : getProperties()) {
            if (property.kind.equals("ON_OFF")) {
                String channelTitle = property.title;
                if (TextUtils.isEmpty(channelTitle)) {
                    channelTitle = context.getString(R.string.channel) + " " + number;
                }
                property.title = channelTitle;
                onOffPropertiesList.add(property);
                number += 1;
            }
        }

        for (DeviceProperty property : (List<DeviceProperty>) onOffPropertiesList) {
            if (property.getId().equals(propertyId)) {
                return property.title;
            }
        }

        return "";
    }

    /**
     * Matches the argument against each property's channel number text ignoring case, so it
     * expects a channel key like the ones getOnOffIds passes in.
     */
    public ArrayList getPropertiesByName(String channelTitle) {
        ArrayList result = new ArrayList();
        for (DeviceProperty property : getProperties()) {
            if (property.getChannelNumberText().equalsIgnoreCase(channelTitle)) {
                result.add(property);
            }
        }
        return result;
    }

    /**
     * A null actions map gives a new empty list rather than null.
     */
    public Collection<Action> getActionValues() {
        return actions != null ? actions.values() : new ArrayList<>();
    }

    /**
     * Creates settings on first use so callers can write into it; isSettingsEnabled and getIconRes
     * instead treat null settings as not customized.
     */
    public DeviceSettings ensureSettings() {
        if (settings == null) settings = new DeviceSettings();
        return settings;
    }

    public boolean isSettingsEnabled() {
        if (settings == null) return false;
        return settings.isCustom();
    }

    /**
     * Expects the channel object to hold a string title; an unknown key gives an empty string.
     */
    public String getChannelTitleByKey(String value) {
        if (getJsonChannels() != null && getJsonChannels().has(value)) {
            return getJsonChannels().get(value).getAsJsonObject().get("title").getAsString();
        }
        return "";
    }

    public boolean hasGuardMode() {
        for (DeviceProperty property : getProperties()) {
            if (property.kind.equals("GUARD_MODE")) return true;
        }
        return false;
    }

    public void setGuardInclude(boolean guardInclude) {
        this.guardInclude = guardInclude;
    }

    public boolean isGuardInclude() {
        return guardInclude;
    }

    public boolean supportsCameraFeatures() {
        return isZWave() || isMatter() || isMqttDevice() || isVideoCapable();
    }

    /**
     * Online, ON_OFF together with SWITCH_MULTI_LEVEL counts as a curtain, as does any
     * WINDOW_COVERING. getTitleRes checks multiple on/off and plugs first, so such devices can
     * still be labelled relays.
     */
    public boolean isCurtain() {
        if(SslSocketFactoryProvider.isOfflineMode()) {
            return isClassType(EDeviceClassType.OPENABLE_CURTAIN);
        } else {
            return (hasPropertyKind("ON_OFF") &&
                    hasPropertyKind("SWITCH_MULTI_LEVEL")) ||
                    hasPropertyKind("WINDOW_COVERING");
        }
    }

    public boolean isThermostatLike() {
        return isClassType(EDeviceClassType.THERMORADIATOR) || isClassType(EDeviceClassType.THERMOSTAT);
    }

    public boolean isVoiceFeedbackEnabled() {
        return voiceSettings != null && voiceSettings.isVoiceSupport();
    }

    /**
     * Either the class label or voice support in voiceSettings qualifies; null voiceSettings means
     * no voice support.
     */
    public boolean isSmartSpeaker() {
        return isClassType(EDeviceClassType.SMART_SPEAKER) || isVoiceFeedbackEnabled();
    }

    /**
     * A missing onboarding block gives an empty link here and a new empty list from
     * getOnboardingList, never null.
     */
    public String getOnboardingName() {
        return onboarding == null ? "" : onboarding.getLink();
    }

    public List<String> getOnboardingList() {
        return onboarding == null ? new ArrayList<>() : onboarding.getPhraseTexts();
    }

    public String getPropertyIdByKind(String kind) {
        for (DeviceProperty property : getProperties()) {
            if (property.kind.equals(kind)) {
                return property.getId();
            }
        }
        return "";
    }

    /**
     * Zigbee devices that are leak, opening, motion, smoke or gas sensors return "" even when they
     * report TEMPERATURE. Otherwise the first TEMPERATURE value is formatted to one decimal, so
     * "22.46" gives "22.5" and "21.0" gives "21"; with no TEMPERATURE property the result is "".
     */
    public String getTemperatureText() {
        if (getDeviceType() == DeviceModel.ZIGBEE_DEVICE) {
            if (hasPropertyKind("LEAK") || hasPropertyKind("OPEN_CLOSE")
                    || hasPropertyKind("MOTION") || hasPropertyKind("SMOKE")
                    || hasPropertyKind("GAS"))
                return "";
        }
        for (DeviceProperty property : getProperties()) {
            if (property.kind.equals("TEMPERATURE")) {
                return formatDecimal(1, (String) property.value);
            }
        }
        return "";
    }

    /**
     * Keeps list order and includes every ON_OFF property, unlike getOnOffIds, which keeps at most
     * one per channel.
     */
    public ArrayList<DeviceProperty> getOnOffProperties() {
        ArrayList<DeviceProperty> onOffProperties = new ArrayList<>();
        for (DeviceProperty property : getProperties()) {
            if (property.kind.equals("ON_OFF")) {
                onOffProperties.add(property);
            }
        }
        return onOffProperties;
    }

    /**
     * The ON_OFF properties together with the button logic ones (MQTT_BUTTON_LOGIC,
     * MQTT_BUTTON_LOGIC_SHORT, BUTTON_MODE), in list order; the channel settings screen finds a
     * channel's button mode among them.
     */
    public List<DeviceProperty> getOnOffWithLogicProperties() {
        ArrayList<DeviceProperty> properties = new ArrayList<>();
        for (DeviceProperty property : getProperties()) {
            if (property.kind.equals("ON_OFF") || property.kind.equals("MQTT_BUTTON_LOGIC")
                    || property.kind.equals("MQTT_BUTTON_LOGIC_SHORT") || property.kind.equals("BUTTON_MODE")) {
                properties.add(property);
            }
        }
        return properties;
    }

    /**
     * Commas become dots first. A string without a dot, or ending in ".0", gets no decimals; any
     * other gets number decimals, in the UK locale so the separator is a dot: "3,14159" with
     * number 2 gives "3.14" and "20.0" gives "20". An unparsable string is logged and returned
     * after the comma swap. valueString must not be null, as replaceAll runs outside any null
     * check.
     */
    public static String formatDecimal(int number, String valueString) {
        String formatPattern;
        try {
            valueString = valueString.replaceAll(",", ".");
            if (valueString.lastIndexOf(".") == -1 || valueString.endsWith(".0")) {
                formatPattern = "%.0f";
            } else {
                formatPattern = "%." + number + "f";
            }
            return String.format(Locale.UK, formatPattern, Float.parseFloat(valueString));
        } catch (NumberFormatException e) {
            Logger.logger.tag(TAG);
            Logger.logger.debug(e.getCause());
        }
        return valueString;
    }

    /**
     * Synchronized lazy build: a null channels map is replaced by an empty one, the map is
     * serialized through a JsonTreeWriter into a JsonObject, and pruneLogicChannels runs once on
     * the fresh result. Later calls return the cached object, so changes made to channels
     * afterwards are not seen.
     */
    public synchronized JsonObject getJsonChannels() {
        if (this.jsonChannels == null) {
            if (this.channels == null) {
                this.channels = new LinkedHashMap<String, Object>();
            }
            Gson gson = new Gson();
            LinkedHashMap linkedHashMap = this.channels;
            JsonElement element;
            if (linkedHashMap == null) {
                element = JsonNull.INSTANCE;
            } else {
                JsonTreeWriter writer = new JsonTreeWriter();
                gson.toJson(linkedHashMap, linkedHashMap.getClass(), writer);
                element = writer.get();
            }
            this.jsonChannels = element.getAsJsonObject();
            pruneLogicChannels();
        }
        return this.jsonChannels;
    }

    public synchronized void pruneLogicChannels() {
        JsonObject jsonChannels = this.jsonChannels;
        // Runs only with more than two channels, so a two-channel device keeps even a logic-only
        // channel. A channel is removed when every property kind contains "_LOGIC": with channels
        // 1 [ON_OFF], 2 [ACTION] and 3 [MQTT_BUTTON_LOGIC], channel 3 is dropped.
        if (jsonChannels != null && jsonChannels.size() > 2) {
            Iterator<Map.Entry<String, JsonElement>> iterator = this.jsonChannels.entrySet().iterator();
            while (iterator.hasNext()) {
                JsonObject jsonChannel = iterator.next().getValue().getAsJsonObject();
                if (jsonChannel.has("deviceProperties") && !(jsonChannel.get("deviceProperties") instanceof JsonNull)) {
                    // A channel holding only "_LOGIC" properties is dropped
                    boolean onlyLogic = false;
                    for (JsonElement element : jsonChannel.get("deviceProperties").getAsJsonArray()) {
                        String kind = element.getAsJsonObject().get("kind").getAsString();
                        // An empty kind or any non-logic kind keeps the channel, and an empty
                        // deviceProperties array keeps it too because the flag starts false.
                        if (TextUtils.isEmpty(kind) || !kind.contains("_LOGIC")) {
                            onlyLogic = false;
                            break;
                        }
                        onlyLogic = true;
                    }
                    if (onlyLogic) {
                        // Removal goes through the iterator so the loop can keep walking the same
                        // member set without a concurrent-modification failure.
                        iterator.remove();
                    }
                }
            }
        }
    }

    /** A device of one of the sensor classes (SENSOR_MOTION, SENSOR_CLIMATE and the others). */
    public boolean isSensor() {
        return EDeviceClassType.findByLabel(classType).name().startsWith("SENSOR_");
    }

    /**
     * Resolves classType on every call with nothing cached, so a change to the label takes effect
     * at once.
     */
    public boolean isClassType(EDeviceClassType type) {
        return EDeviceClassType.findByLabel(classType).equals(type);
    }

    public String getNodeId() {
        return this.nodeId == null ? "" : this.nodeId;
    }

    /**
     * Entry point for nearly every query. On first use it loads properties from the channel JSON
     * and applies configs, under this object's lock; afterwards the same list is returned, shared
     * with every caller. A null result is replaced by a new empty list that is not stored.
     */
    public synchronized List<DeviceProperty> getProperties() {
        if (this.properties == null) {
            this.properties = loadProperties();
            applyConfigs(this.properties);
        }
        return this.properties == null ? new ArrayList<>() : this.properties;
    }

    /**
     * Fills the properties field directly, in channel order. Each channel's deviceProperties array
     * is deserialized with Gson, and channels without one add nothing. The channel's apartment is
     * copied to each of its properties, and for devices that are not video-capable the channel
     * title overwrites each property's own title.
     */
    public List loadProperties() {
        if (getJsonChannels() != null) {
            properties = new ArrayList<>();
            for (Map.Entry<String, JsonElement> propertiesElement : getJsonChannels().entrySet()) {
                JsonObject jsonChannel = propertiesElement.getValue().getAsJsonObject();
                List propertyList = new ArrayList<DeviceProperty>();
                if (jsonChannel.has("deviceProperties") && !(jsonChannel.get("deviceProperties") instanceof JsonNull)) {
                    propertyList = new Gson().fromJson(
                            jsonChannel.getAsJsonArray("deviceProperties"), new TypeToken<List<DeviceProperty>>() {
                            }.getType());
                }

                for (DeviceProperty deviceProperty : (List<DeviceProperty>) propertyList) {
                    if (jsonChannel.has("apartment")) {
                        if (!(jsonChannel.get("apartment") instanceof JsonNull)) {
                            deviceProperty.apartment = jsonChannel.get("apartment").getAsString();
                        }
                    }
                    if (!isVideoCapable() && jsonChannel.has("title")
                            && jsonChannel.get("title") != null
                            && !(jsonChannel.get("title") instanceof JsonNull)) {
                        deviceProperty.title = jsonChannel.get("title").getAsString();
                    }
                }

                properties.addAll(propertyList);
            }
        }
        return properties;
    }

    /**
     * Every property whose id equals a config's propertyId takes that config's group, so when two
     * configs name one property the later config wins. Null or empty configs leave the list
     * untouched.
     */
    public void applyConfigs(List propertiesList) {
        if (configs != null && configs.size() > 0) {
            for (DeviceConfig config : configs) {
                for (DeviceProperty property : (List<DeviceProperty>) propertiesList) {
                    if (property.getId().equals(config.propertyId)) {
                        property.group = config.group;
                    }
                }
            }
        }
    }

    /**
     * Sorts a copy so the caller's list keeps its order; findOnOffPair and findActionPair rely on
     * both lists being sorted by the same key so that equal indexes pair up.
     */
    public static ArrayList sortedCopy(ArrayList srcArray) {
        ArrayList result = new ArrayList(srcArray);
        result.sort(Comparator.comparingInt(new PropertyIndexMapper(1)));
        return result;
    }

    /**
     * Online, the Z-Wave model plus an RGB_LAMP property is enough; offline the class label must
     * also be LIGHT. The Matter, Zigbee and colour-temperature checks below follow the same
     * pattern.
     */
    public boolean isRgbLamp() {
        boolean rgbLamp = isZWave() && hasPropertyKind("RGB_LAMP");
        if (SslSocketFactoryProvider.isOfflineMode()) {
            return isClassType(EDeviceClassType.LIGHT) && rgbLamp;
        }
        return rgbLamp;
    }

    /**
     * For Matter, either RGB_LAMP or the pair COLOR_SATURATION and COLOR_HUE qualifies; hue alone
     * does not.
     */
    public boolean isRgbLight() {
        boolean rgbLight = isMatter() && (hasPropertyKind("RGB_LAMP")
                || (hasPropertyKind("COLOR_SATURATION") && hasPropertyKind("COLOR_HUE")));
        if (SslSocketFactoryProvider.isOfflineMode()) {
            return isClassType(EDeviceClassType.LIGHT) && rgbLight;
        }
        return rgbLight;
    }

    public boolean isZigbeeRgb() {
        boolean zigbeeRgb = isZigbee() && hasPropertyKind("RGB_LAMP");
        if (SslSocketFactoryProvider.isOfflineMode()) {
            return isClassType(EDeviceClassType.LIGHT) && zigbeeRgb;
        }
        return zigbeeRgb;
    }

    public boolean isColorTemperatureLight() {
        boolean colorTemperature = isZigbee() && hasPropertyKind("COLOR_TEMPERATURE");
        if (SslSocketFactoryProvider.isOfflineMode()) {
            return isClassType(EDeviceClassType.LIGHT) && colorTemperature;
        }
        return colorTemperature;
    }

    public boolean isZigbee() {
        return getDeviceType() == DeviceModel.ZIGBEE_DEVICE;
    }

    public boolean isMatter() {
        return getDeviceType() == DeviceModel.MATTER_DEVICE;
    }

    /**
     * A Z-Wave device that stopped answering can be removed from its controller as a dead node,
     * as the removal dialogs offer for it when it is OFFLINE, NOT_WORKING, UNKNOWN or INITIALIZING.
     */
    public boolean supportsDeadRemoval() {
        return isZWave();
    }

    /** IR remotes and Matter devices live in the hub itself, which drops them without the user. */
    public boolean removesViaHub() {
        return isIrDevice() || isHubIrDevice() || isMatter();
    }

    /** A camera is registered with the video cloud, which removes it. */
    public boolean removesViaCloud() {
        return isCamera();
    }

    /** A device behind an MQTT proxy is removed by that gateway. */
    public boolean removesViaGateway() {
        return getDeviceType() == DeviceModel.CYBERIX_MQTT_PROXY_DEVICE;
    }

    /** An MQTT device is known only to the server's broker, so the server removes it. */
    public boolean removesViaServer() {
        return getDeviceType() == DeviceModel.CYBERIX_MQTT_DEVICE;
    }

    public String getMac() {
        return mac == null ? "" : mac;
    }

    /**
     * Uses cameraDeviceId for video-capable devices when it is non-empty, and otherwise the device
     * id, or "" when that is null.
     */
    public String getStreamId() {
        return isVideoCapable() && !(cameraDeviceId == null ? "" : cameraDeviceId).isEmpty() ? (cameraDeviceId == null ? "" : cameraDeviceId) : getId2();
    }

    public boolean isVideoCapable() {
        // Offline, only the CAMERA class label makes a device video-capable.
        if (SslSocketFactoryProvider.isOfflineMode()) {
            return isClassType(EDeviceClassType.CAMERA);
        } else {
            return isCamera() && SslSocketFactoryProvider.deviceSettings.authPrefs.getString("videoserver", "CYBERIX")
                    .equals("CYBERIX");
        }
    }

    /**
     * Checks run in priority order and the first match wins: LIGHT_STRIP beats the colour checks,
     * and a device with two ON_OFF properties and SWITCH_MULTI_LEVEL is labelled a relay before
     * isCurtain is reached. Anything unmatched falls back to the title for the cached behavior's
     * kind, which may be status_unknown.
     */
    public int getTitleRes() {
        if(isClassType(EDeviceClassType.LIGHT_STRIP)) {
            return R.string.led_strip;
        }
        if (isRgbLamp() || isColorTemperatureLight() || isRgbLight()) {
            return R.string.kind_lamp;
        }

        if (hasMultipleOnOff() || isPlug() || isClassType(EDeviceClassType.LIGHT_DIMMER)) {
            return R.string.kind_relay;
        }

        if (isCurtain()) {
            return R.string.kind_dimmer;
        }

        if (isClassType(EDeviceClassType.THERMORADIATOR)) {
            return R.string.thermoregulator;
        }

        if (isClassType(EDeviceClassType.THERMOSTAT)) {
            return R.string.thermostat;
        }

        if (isClassType(EDeviceClassType.SMART_SPEAKER)) {
            return R.string.smart_speaker;
        }

        if (isClassType(EDeviceClassType.IRC_HUB)) {
            return R.string.ir_controller_hub;
        }

        if (hasIrReceiver()) {
            return R.string.ir_hub;
        }

        return getKindTitleRes(getBehaviorName());
    }

    /**
     * A null deviceType reads as UNKNOWN, so model comparisons elsewhere never receive null from
     * here.
     */
    public DeviceModel getDeviceType() {
        return deviceType != null ? deviceType : DeviceModel.UNKNOWN;
    }

    /**
     * A numeric value text with the given number of decimals, whole numbers without any:
     * (1, "21,55") gives "21.6" and (1, "40") gives "40"; a non-numeric text is returned as it is.
     */
    public static String formatValue(int decimals, String value) {
        String raw = value == null ? "" : value;
        float parsed;
        try {
            parsed = Float.parseFloat(raw.replace(',', '.'));
        } catch (NumberFormatException e) {
            return raw;
        }
        String format = parsed == Math.floor(parsed) ? "%.0f" : "%." + decimals + "f";
        return String.format(java.util.Locale.UK, format, parsed);
    }

    public String getValidationWarning() {
        return validationWarning == null ? "" : validationWarning;
    }

    public List<ValidationWarning> getValidationErrors() {
        return validationErrors == null ? new ArrayList<>() : validationErrors;
    }

    public List<ValidationWarning> getValidationWarnings() {
        return validationWarnings == null ? new ArrayList<>() : validationWarnings;
    }

    /**
     * Errors take precedence over warnings, and only the first entry's message is used; with
     * neither, the result is empty.
     */
    public String getValidationMessage() {
        if (hasValidationErrors()) {
            return ((ValidationWarning) getValidationErrors().get(0)).getMessage();
        }
        if (hasValidationWarnings()) {
            return ((ValidationWarning) getValidationWarnings().get(0)).getMessage();
        }
        return "";
    }

    public boolean isUpdateRequired() {
        return updateRequired;
    }

    public EDeviceClassType getDeviceClassType() {
        return EDeviceClassType.findByLabel(classType);
    }

    /**
     * Accepts both property kinds and behavior kind names, mapping pairs such as MOTION and
     * MOTION_SENSOR to one string. Unlisted kinds give status_unknown, which getLabelRes treats as
     * having no label.
     */
    public static int getKindTitleRes(String kind) {
        switch (kind) {
            case "REMOTE_LEARNING":
            case "IRC_RECEIVER":
                return R.string.kind_remote_learning;
            case "CO2_ALARM":
                return R.string.co2_value;
            case "CAMERA_DEVICE":
                return R.string.camera_string;
            case "MOTION_SENSOR":
            case "MOTION":
                return R.string.kind_motion;
            case "LEAK":
            case "LEAK_SENSOR":
                return R.string.kind_leak;
            case "SMOKE":
            case "SMOKE_SENSOR":
                return R.string.kind_smoke;
            case "CLIMATE_SENSOR":
            case "TEMPERATURE":
                return R.string.kind_temperature;
            case "OPEN_CLOSE":
            case "OPENING_SENSOR":
                return R.string.kind_open_close;
            case "LIGHT_DEVICE":
            case "ON_OFF":
                return R.string.light_source;
            case "HEAT":
                return R.string.kind_heat;
            case "GLASS_BREAKAGE":
                return R.string.kind_glass_breakage;
            case "GAS":
                return R.string.sensor_gas;
            case "CLIMATE_DEVICE":
                return R.string.climate_device;
            case "THERMOSTAT_MODE":
                return R.string.kind_thermostat_mode;
            case "ACTION":
            case "WIRELESS_BUTTON":
                return R.string.smart_switch;
            case "SMART_SPEAKER":
                return R.string.kuzya2;
            case "WATER_SHUT_OFF_DEVICE":
                return R.string.water_off_relay;
            default:
                return R.string.status_unknown;
        }
    }

    @Override
    public boolean areItemsTheSame(Device newItem) {
        // Identity is id plus nodeId, each with null read as an empty string.
        Device newDevice = (Device) newItem;
        return this.getId2().equals(newDevice.getId2()) && this.getNodeId().equals(newDevice.getNodeId());
    }

    @Override
    public boolean areContentsTheSame(Device newItem) {
        Device newDevice = (Device) newItem;
        // Status and muted are compared first; a difference there returns before isChanged is
        // consulted, so the flag stays set.
        if (this.status == newDevice.status
                && this.muted == newDevice.muted) {
            // When this device is marked changed, the comparison reports a difference once and
            // clears the flag on both objects, so the next comparison runs the full checks.
            if (!this.isChanged) {
                // Validation is compared by presence only, not by message, and group info through
                // Objects.equals, so two null groups are equal.
                if ((this.getIconRes() != newDevice.getIconRes())
                        || !this.getTitle().equals(newDevice.getTitle())
                        || (EDeviceClassType.findByLabel(this.classType) != EDeviceClassType.findByLabel(newDevice.classType))
                        || this.hasValidationWarnings() != newDevice.hasValidationWarnings()
                        || this.hasValidationErrors() != newDevice.hasValidationErrors()
                        || !Objects.equals(this.groupInfo, newDevice.groupInfo)) {
                    return false;
                }

                // Properties are matched by id in a nested loop; those present on only one side
                // take no part in the result. Matched values use equals, and the GT and LT
                // analytic values must match as well.
                List<DeviceProperty> newProperties = newDevice.getProperties();
                for (DeviceProperty property : this.getProperties()) {
                    for (DeviceProperty newProperty : newProperties) {
                        if (property.getId().equals(newProperty.getId())) {
                            if (!property.value.equals(newProperty.value) ||
                                    !Objects.equals(property.getAnalyticValue("GT"), newProperty.getAnalyticValue("GT")) ||
                                    !Objects.equals(property.getAnalyticValue("LT"), newProperty.getAnalyticValue("LT"))) {
                                return false;
                            }
                        }
                    }
                }
                return true;
            } else {
                newDevice.isChanged = false;
                this.isChanged = false;
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Orders by title with null read as empty, using String.compareTo, so the order is
     * case-sensitive; the argument must be a Device.
     */
    public int compareTo(Object o) {
        return getTitle().compareTo(((Device) o).getTitle());
    }

    @Override
    public String toString() {
        // Returns the raw field, which can be null, unlike getTitle.
        return title;
    }

    /**
     * A null or empty location becomes a new one-element list holding an empty string, so callers
     * reading the first entry get "" instead of an exception; a non-empty list is returned as it
     * is.
     */
    public List<String> getDeviceLocation() {
        return deviceLocation == null || deviceLocation.isEmpty() ? new ArrayList<>(Collections.singletonList("")) : deviceLocation;
    }

    /**
     * Truncated with intValue, so a value of 42.9 prints as "42"; null gives an empty string.
     */
    public String getLastActivityString() {
        return lastActivity != null ? String.valueOf(lastActivity.intValue()) : "";
    }

    /**
     * Only the first property of the given kind is examined, and only TAMPER and GLASS_BREAKAGE
     * can return true. TAMPER needs analytics enabled and no current tamper; GLASS_BREAKAGE needs
     * analytics enabled and a behavior status other than WARNING, creating the behavior if needed.
     */
    public boolean isAnalyticsTriggered(String propertyKind) {
        boolean isTriggered = false;
        for (DeviceProperty p : getProperties()) {
            if (p.kind.equals(propertyKind)) {
                if (propertyKind.equals("TAMPER")) {
                    isTriggered = p.analytics.isEnabled(propertyKind) && !isTampered();
                } else if (propertyKind.equals("GLASS_BREAKAGE")) {
                    if (p.analytics.isEnabled(propertyKind)) {
                        if (deviceBehavior == null) {
                            deviceBehavior = createBehavior();
                        }
                        isTriggered = deviceBehavior.getStatusForKind(propertyKind) != DeviceStatus.WARNING;
                    }
                }
                break;
            }
        }
        return isTriggered;
    }

    /**
     * Marks the device changed so the next areContentsTheSame call reports a difference, even
     * though location is not among its compared fields.
     */
    public void setDeviceLocation(List deviceLocation) {
        this.deviceLocation = deviceLocation;
        isChanged = true;
    }


    /**
     * Defaults to "offline" when there is no OVPN_STATE property; a present value is cast to
     * String.
     */
    public String getOvpnState() {
        for (DeviceProperty property : getProperties()) {
            if (property.kind.equals("OVPN_STATE")) {
                return (String) property.value;
            }
        }
        return "offline";
    }

    /**
     * Colour and dimmer lights reuse getTitleRes; otherwise camera, plug and relay labels are
     * tried in that order, then getTitleRes unless it is status_unknown, in which case 0 signals
     * no label.
     */
    public int getLabelRes() {
        return (isRgbLamp() || isColorTemperatureLight() || isRgbLight() || isClassType(EDeviceClassType.LIGHT_DIMMER)) ? getTitleRes() : isVideoCapable() ? R.string.camera_string : isPlug() ? R.string.plug : hasMultipleOnOff() ? R.string.relay : (getTitleRes() != R.string.status_unknown) ? getTitleRes() : 0;
    }

    public Boolean getVoiceEnabled() {
        return voiceSettings != null ? voiceSettings.isVoiceIntegration() : Boolean.FALSE;
    }

    public VoiceSettings getVoiceSettings() {
        return voiceSettings != null ? voiceSettings : new VoiceSettings();
    }

    public VoiceSoundFeedback getVoiceSoundFeedback() {
        return voiceSettings != null ? voiceSettings.getVoiceSoundFeedback() : VoiceSoundFeedback.OFF;
    }

    public void setVoiceSettings(VoiceSettings voiceSettings) {
        this.voiceSettings = voiceSettings;
    }

    public void setDeviceType(DeviceModel model) {
        deviceType = model;
    }

    /**
     * With ONVIF enabled the stored onvif_status decides. Otherwise resolveStatus, which also
     * writes the current status into the cached behavior, must give REGULAR or ONLINE for OK;
     * anything else is ERROR.
     */
    public CameraStatus getCameraStatus() {
        if (SslSocketFactoryProvider.deviceSettings.isOnvifEnabled()) {
            return OnvifUtils.toCameraStatus(this.onvif_status);
        } else {
            if (resolveStatus() == DeviceStatus.REGULAR || resolveStatus() == DeviceStatus.ONLINE) {
                return CameraStatus.OK;
            } else {
                return CameraStatus.ERROR;
            }
        }
    }

    public Integer getFirmwareUpgradeProgress() {
        return firmwareUpgradeProgress == null ? UpdateState.NO_UPDATE.getValue() : firmwareUpgradeProgress;
    }

    /**
     * An empty groupId clears the group whatever groupTitle holds, and groupId must not be null.
     * Any other id replaces groupInfo with a new object, which areContentsTheSame compares with
     * Objects.equals.
     */
    public void setGroup(String groupId, String groupTitle) {
        if (groupId.isEmpty()) {
            groupInfo = null;
        } else {
            groupInfo = new GroupInfo();
            groupInfo.groupId = groupId;
            groupInfo.groupTitle = groupTitle;
        }
    }

    public GroupInfo getGroupInfo(){
        return groupInfo;
    }

    public boolean hasValidationWarnings() {
        return !getValidationWarnings().isEmpty();
    }

    public boolean hasValidationErrors() {
        return !getValidationErrors().isEmpty();
    }

    /**
     * NOT_SUPPORTED unless settings, scheme and capabilities are all present. SECURE needs the
     * scheme to be S2 or S0 and that same scheme to appear in the capabilities, so scheme "S2"
     * with capabilities holding only "S0" gives INSECURE.
     */
    public SecurityLevel getSecurityLevel() {
        if (settings != null && settings.securityScheme != null && settings.securityCapabilities != null) {
            boolean s2 = settings.securityScheme.equals("S2") && settings.securityCapabilities.contains("S2");
            boolean s0 = settings.securityScheme.equals("S0") && settings.securityCapabilities.contains("S0");
            return (s2 || s0) ? SecurityLevel.SECURE : SecurityLevel.INSECURE;
        } else {
            return SecurityLevel.NOT_SUPPORTED;
        }
    }

    /**
     * Only the first BATTERY property is tried, as count skips later ones. A String value is
     * parsed directly, anything else is read as JSON and its "value" field used, and the float is
     * truncated: "87.6" gives 87. A failed parse is logged and the method returns 0.
     */
    public int getBatteryLevel() {
        int count = 0;
        for (DeviceProperty property : getProperties()) {
            if (property.kind.equals("BATTERY")) {
                if (count == 0) {
                    try {
                        return Float.valueOf(
                                (!(property.value instanceof String) ?
                                        JsonParser.parseString(property.value.toString()).getAsJsonObject().get("value").getAsString() :
                                        (String) property.value)
                        ).intValue();
                    } catch (RuntimeException e) {
                        Logger.logThrowable(e.getCause());
                    }
                }
                ++count;
            }
        }

        return 0;
    }

    /**
     * Reads the validationErrors array of the channel keyed by id. Each object element becomes a
     * ValidationWarning, with a null type or empty message when those fields are missing or null,
     * and non-object elements are skipped. An unknown id, or a missing or non-array field, gives
     * an empty list.
     */
    public ArrayList parseValidationErrors(String id) {
        ArrayList validationErrorsList = new ArrayList<ValidationWarning>();
        if (getJsonChannels() != null && getJsonChannels().has(id)
                && getJsonChannels().get(id) instanceof JsonObject) {
            JsonObject channelObject = getJsonChannels().get(id).getAsJsonObject();
            if (channelObject.has("validationErrors")
                    && !(channelObject.get("validationErrors") instanceof JsonNull)
                    && channelObject.get("validationErrors") instanceof JsonArray) {
                JsonArray validationArray = channelObject.get("validationErrors").getAsJsonArray();
                for (JsonElement e : validationArray) {
                    if (e instanceof JsonObject) {
                        JsonObject object = e.getAsJsonObject();
                        ValidationErrorType type = null;
                        String message = "";
                        if (object.has("type") && !(object.get("type") instanceof JsonNull)) {
                            type = ValidationErrorType.fromString(object.get("type").getAsString());
                        }
                        if (object.has("message") && !(object.get("message") instanceof JsonNull)) {
                            message = object.get("message").getAsString();
                        }
                        validationErrorsList.add(new ValidationWarning(type, message));
                    }
                }
            }
        }
        return validationErrorsList;
    }

    /**
     * Same walk as parseValidationErrors over the channel's validationWarnings array, with the
     * same defaults for a missing type or message.
     */
    public ArrayList parseValidationWarnings(String id) {
        ArrayList validationWarningsList = new ArrayList<ValidationWarning>();
        if (getJsonChannels() != null && getJsonChannels().has(id)
                && getJsonChannels().get(id) instanceof JsonObject) {
            JsonObject channelObject = getJsonChannels().get(id).getAsJsonObject();
            if (channelObject.has("validationWarnings")
                    && !(channelObject.get("validationWarnings") instanceof JsonNull)
                    && channelObject.get("validationWarnings") instanceof JsonArray) {
                JsonArray validationArray = channelObject.get("validationWarnings").getAsJsonArray();
                for (JsonElement e : validationArray) {
                    if (e instanceof JsonObject) {
                        JsonObject object = e.getAsJsonObject();
                        ValidationErrorType type = null;
                        String message = "";
                        if (object.has("type") && !(object.get("type") instanceof JsonNull)) {
                            type = ValidationErrorType.fromString(object.get("type").getAsString());
                        }
                        if (object.has("message") && !(object.get("message") instanceof JsonNull)) {
                            message = object.get("message").getAsString();
                        }
                        validationWarningsList.add(new ValidationWarning(type, message));
                    }
                }
            }
        }
        return validationWarningsList;
    }


    /**
     * Returns the first alarm-type kind in property list order, so a device listing TEMPERATURE,
     * then LEAK, then MOTION yields "LEAK"; other kinds are skipped and no match gives an empty
     * string.
     */
    public String getAlarmKind() {
        for (DeviceProperty property : getProperties()) {
            switch (property.kind) {
                case "MOTION":
                    return "MOTION";
                case "CO2_ALARM":
                    return "CO2_ALARM";
                case "GAS":
                    return "GAS";
                case "FIRE":
                    return "FIRE";
                case "HEAT":
                    return "HEAT";
                case "LEAK":
                    return "LEAK";
                case "SMOKE":
                    return "SMOKE";
                case "EMERGENCY":
                    return "EMERGENCY";
                case "GLASS_BREAKAGE":
                    return "GLASS_BREAKAGE";
                case "GENERIC_TRIGGERED":
                    return "GENERIC_TRIGGERED";
                case "OPEN_CLOSE":
                    return "OPEN_CLOSE";
                default:
                    continue;
            }
        }
        return "";
    }

    /**
     * Online this counts ON_OFF properties, not channels, so two ON_OFF properties on one channel
     * still count as multiple, while isPlug counts channels.
     */
    public boolean hasMultipleOnOff() {
        if(SslSocketFactoryProvider.isOfflineMode()) {
            return isClassType(EDeviceClassType.RELAY);
        } else {
            return getOnOffProperties().size() > 1;
        }
    }

    /**
     * Works on a copy, so the device's property order is untouched; the stream filters it and
     * sorts by two keys, the second breaking ties in the first.
     */
    public List getFilteredSortedProperties() {
        return (List) new ArrayList<Object>(getProperties()).stream()
                .filter(new DeviceFilter(17))
                .sorted(Comparator.comparing(new SortKeyExtractor(8)).thenComparing(new SortKeyExtractor(9)))
                .collect(Collectors.toList());
    }

    /**
     * Builds the kind-to-value map every DeviceBehavior receives. Only listed kinds appear, and
     * the first property of each kind wins, so TEMPERATURE values "21" then "25" store "21".
     * String values are kept as text; other values are parsed as JSON and their "value" field
     * taken.
     */
    public HashMap buildKindMap() {

        HashMap<String, String> kindMap = new HashMap<>();

        for (DeviceProperty property : getProperties()) {
            switch (property.kind) {
                case "ACTION":
                case "MOTION":
                case "ON_OFF":
                case "HARDWARE_ERROR_STATUS":
                case "TAMPER":
                case "TEMPERATURE":
                case "VOLUME":
                case "GENERIC_MULTI_LEVEL":
                case "DEVICE_MUTED":
                case "LAMP_COLD_WHITE":
                case "POWER_FACTOR":
                case "SWITCH_MULTI_LEVEL":
                case "WINDOW_COVERING":
                case "CONSUME_WATER":
                case "REPORT_INTERVAL":
                case "LEARNING_STATUS":
                case "CO2_ALARM":
                case "PRESSURE":
                case "ALARM_TEST":
                case "WATER_ENERGY":
                case "LAMP_WARM_WHITE":
                case "CO2":
                case "VOC":
                case "GAS":
                case "FIRE":
                case "HEAT":
                case "LEAK":
                case "MASS":
                case "TIME":
                case "POWER":
                case "RATIO":
                case "SMOKE":
                case "EMERGENCY":
                case "REMOTE_LEARNING":
                case "TEMPERATURE_DIFF":
                case "THERMOSTAT_MODE":
                case "GLASS_BREAKAGE":
                case "GENERIC_TRIGGERED":
                case "CONSUME_ENERGY":
                case "CODE_MODEL":
                case "THERMOSTAT_SET_POINT":
                case "WIRELESS_BUTTON":
                case "HUMIDITY":
                case "VOLTAGE":
                case "VOC_LEVEL":
                case "OPEN_CLOSE":
                    if (kindMap.containsKey(property.kind)) continue;
                    if (property.value instanceof String) {
                        kindMap.put(property.kind, (String) property.value);
                        continue;
                    }
                    JsonObject jsonObject = JsonParser.parseString(property.value.toString()).getAsJsonObject();
                    kindMap.put(property.kind, jsonObject.get("value").getAsString());
                    continue;
                // These kinds are stored with the fixed text "false" instead of their value;
                // createBehaviorFromKinds tests several of them only with containsKey.
                case "RGB_LAMP":
                case "IRC_RECEIVER":
                case "METER_COMPLEX":
                case "WATER_METER_COMPLEX":
                case "WIFI_SIGNAL_LEVEL":
                case "MICROPHONE_LEVEL":
                case "SOUND_LEVEL":
                    kindMap.put(property.kind, "false");
                    continue;
                default:
                    continue;
            }
        }

        return kindMap;
    }

    /**
     * Offline with a known class label, the behavior comes from the label; an UNKNOWN label and
     * every online call fall through to createBehaviorFromKinds. Each call builds a new object,
     * and callers store it in deviceBehavior themselves.
     */
    public DeviceBehavior createBehavior() {
        if (SslSocketFactoryProvider.isOfflineMode()) {
            if (EDeviceClassType.findByLabel(classType) == EDeviceClassType.UNKNOWN) {
                return createBehaviorFromKinds();
            }
            HashMap kindMap = buildKindMap();
            switch (EDeviceClassType.findByLabel(classType)) {
                case RELAY:
                case PLUG:
                case LIGHT_DIMMER:
                    return new DeviceOnOff(kindMap, status);
                case LIGHT:
                case LIGHT_STRIP:
                    return new DeviceRGBLamp(kindMap, status);
                case SENSOR_MOTION:
                    return new DeviceMotion(kindMap, status);
                case SENSOR_OPEN:
                    return new DeviceOpenClose(kindMap, status);
                case SENSOR_WATER_LEAK:
                    return new DeviceLeak(kindMap, status);
                case SENSOR_SMOKE:
                    return new DeviceSmoke(kindMap, status);
                case SENSOR_CLIMATE:
                    return new DeviceThermometer(kindMap, status);
                case SENSOR_GAS:
                    return new DeviceGas(kindMap, status);
                case OPENABLE_CURTAIN:
                    return new DeviceDimmer(kindMap, status);
                case THERMOSTAT:
                case THERMORADIATOR:
                    return new DeviceThermostat(kindMap, status);
                case SENSOR_BUTTON:
                    return new DeviceButton(kindMap, status);
                case SENSOR_VIBRATION:
                    return new DeviceGlassBreakage(kindMap, status);
                case IRC:
                    return new DeviceIR(kindMap, status);
                case IRC_HUB:
                    return new DeviceIRHub(kindMap, status);
                default:
                    return new DeviceUnknown(kindMap, status);
            }
        }
        return createBehaviorFromKinds();
    }

    /**
     * The order of checks is the rule: meter models first, then combined kinds before single ones.
     * MOTION with LEAK gives DeviceMotion although LEAK alone gives DeviceLeak, and ON_OFF with
     * SWITCH_MULTI_LEVEL gives DeviceDimmer before the plain DeviceOnOff check. A new case changes
     * the result for every device that also matches a later case.
     */
    public DeviceBehavior createBehaviorFromKinds() {
        HashMap kindMap = buildKindMap();
        if (getDeviceType() == DeviceModel.MERCURY230 || getDeviceType() == DeviceModel.MERCURY206
                || getDeviceType() == DeviceModel.MD301) {
            return new DeviceMeter(kindMap, status);
        }
        if (kindMap.containsKey("MOTION") && kindMap.containsKey("OPEN_CLOSE")) {
            return new DeviceMotionOpenClose(kindMap, status);
        }
        if (kindMap.containsKey("MOTION") && kindMap.containsKey("LEAK")) {
            return new DeviceMotion(kindMap, status);
        }
        if (kindMap.containsKey("LEAK")) {
            return new DeviceLeak(kindMap, status);
        }
        if (kindMap.containsKey("MICROPHONE_LEVEL") && kindMap.containsKey("SOUND_LEVEL")) {
            return new DeviceVoice(kindMap, status);
        }
        if (kindMap.containsKey("MOTION")) {
            return new DeviceMotion(kindMap, status);
        }
        if (kindMap.containsKey("SMOKE")) {
            return new DeviceSmoke(kindMap, status);
        }
        if (kindMap.containsKey("GAS")) {
            return new DeviceGas(kindMap, status);
        }
        if (kindMap.containsKey("OPEN_CLOSE")) {
            return new DeviceOpenClose(kindMap, status);
        }
        if (kindMap.containsKey("GLASS_BREAKAGE")) {
            return new DeviceGlassBreakage(kindMap, status);
        }
        if (kindMap.containsKey("METER_COMPLEX")) {
            return new DeviceMeter(kindMap, status);
        }
        if (kindMap.containsKey("WATER_METER_COMPLEX") || getDeviceType() == DeviceModel.LOGIKA942) {
            return new DeviceWaterMeter(kindMap, status);
        }
        if (getDeviceType() == DeviceModel.PULSAR) {
            return new DeviceWarmMeter(kindMap, status);
        }
        if (kindMap.containsKey("REMOTE_LEARNING")) {
            return new DeviceIR(kindMap, status);
        }
        // SWITCH_MULTI_LEVEL with RGB_LAMP and no ON_OFF skips this branch and becomes
        // DeviceRGBLamp below, while WINDOW_COVERING yields a dimmer once this point is reached.
        if (kindMap.containsKey("ON_OFF") && kindMap.containsKey("SWITCH_MULTI_LEVEL")
                || kindMap.containsKey("SWITCH_MULTI_LEVEL") && !kindMap.containsKey("RGB_LAMP")
                || kindMap.containsKey("WINDOW_COVERING")) {
            return new DeviceDimmer(kindMap, status);
        }
        if (kindMap.containsKey("ON_OFF")) {
            return new DeviceOnOff(kindMap, status);
        }
        if (kindMap.containsKey("RGB_LAMP")) {
            return new DeviceRGBLamp(kindMap, status);
        }
        // The TW7 model is checked only after the on/off and RGB cases, so a TW7 reporting ON_OFF
        // gets DeviceOnOff.
        if (getDeviceType() == DeviceModel.TW7) {
            return new DeviceWarmMeter(kindMap, status);
        }
        if (kindMap.containsKey("THERMOSTAT_MODE") || kindMap.containsKey("THERMOSTAT_SET_POINT")) {
            return new DeviceThermostat(kindMap, status);
        }
        if (kindMap.containsKey("EMERGENCY")) {
            return new DeviceAlarm(kindMap, status);
        }
        if (kindMap.containsKey("CO2_ALARM") || kindMap.containsKey("CO2")) {
            return new DeviceCO2(kindMap, status);
        }
        if (kindMap.containsKey("HEAT") || kindMap.containsKey("TEMPERATURE")) {
            return new DeviceThermometer(kindMap, status);
        }
        if (kindMap.containsKey("ACTION") || kindMap.containsKey("WIRELESS_BUTTON")) {
            return new DeviceButton(kindMap, status);
        }
        return new DeviceUnknown(kindMap, status);
    }


    /**
     * Kind name of the cached behavior, created on first use; getTitleRes passes it to
     * getKindTitleRes.
     */
    public String getBehaviorName() {
        if (deviceBehavior == null) deviceBehavior = createBehavior();
        return deviceBehavior.getKind();
    }

    public boolean isGasSensor() {
        if(SslSocketFactoryProvider.isOfflineMode()) {
            return isClassType(EDeviceClassType.SENSOR_GAS);
        } else {
            return hasPropertyKind("GAS");
        }
    }

    /**
     * Multiple ON_OFF properties or the RELAY label go straight to the relay photo. Otherwise
     * checks run top to bottom and the first match wins, so a thermostat label beats every sensor
     * check.
     */
    public int getPhotoRes() {
        if (!hasMultipleOnOff() && !isClassType(EDeviceClassType.RELAY)) {
            if (isClassType(EDeviceClassType.THERMORADIATOR)) {
                return R.drawable.device_photo_thermoradiator;
            }
            if (isClassType(EDeviceClassType.THERMOSTAT)) {
                return R.drawable.device_photo_thermostat_new;
            }
            // By operator precedence this reads isRgbLamp() || ((isRgbLight() ||
            // isColorTemperatureLight()) && isAnyOn()), so a Z-Wave RGB lamp shows the lamp-on
            // photo whether or not it is on; the next check supplies the off photo for the other
            // two kinds.
            if (isRgbLamp() || (isRgbLight() || isColorTemperatureLight()) && isAnyOn()) {
                return R.drawable.device_photo_lamp_on;
            }
            if ((isRgbLight() || isColorTemperatureLight()) && !isAnyOn()) {
                return R.drawable.device_photo_lamp_off;
            }
            if (isPlug()) {
                return R.drawable.device_photo_socket;
            }
            if (!hasMultipleOnOff()) {
                if (hasLeak()) {
                    return R.drawable.device_photo_leak;
                }
                if (hasOpenClose()) {
                    return R.drawable.device_photo_openclose;
                }
                if (isClimateSensor()) {
                    return R.drawable.device_photo_climate;
                }
                if (hasMotion()) {
                    return R.drawable.device_photo_motion;
                }
                if (isVideoCapable()) {
                    return R.drawable.device_photo_camera;
                }
                if (isSmokeOrGasSensor()) {
                    return R.drawable.device_photo_smoke;
                }
                if (SslSocketFactoryProvider.isOfflineMode() ? isClassType(EDeviceClassType.SENSOR_VIBRATION) : hasPropertyKind("GLASS_BREAKAGE")) {
                    return R.drawable.device_photo_breakage;
                }
                if (isClassType(EDeviceClassType.IRC_HUB)) {
                    return R.drawable.device_photo_sh_130_pro;
                }
                if (hasIrReceiver()) {
                    return R.drawable.device_photo_ir_hub;
                }
                if (isClassType(EDeviceClassType.TV)) {
                    return R.drawable.device_photo_tv_on;
                }
                if (isClassType(EDeviceClassType.AC)) {
                    return R.drawable.device_photo_ac;
                }
                if (SslSocketFactoryProvider.isOfflineMode() ? isClassType(EDeviceClassType.THERMOSTAT) : hasPropertyKind("THERMOSTAT_MODE")) {
                    return R.drawable.device_photo_thermostat;
                }
                if (status == DeviceStatus.VIRTUAL) {
                    return R.drawable.device_photo_virtual;
                }
                if (isButton()) {
                    return R.drawable.device_photo_smart_button;
                }
                if (isClassType(EDeviceClassType.SMART_SPEAKER)) {
                    return R.drawable.device_photo_smart_speaker;
                }
                if (isClassType(EDeviceClassType.ROUTER)) {
                    return R.drawable.device_photo_router;
                }
                if (isClassType(EDeviceClassType.FAN)) {
                    return R.drawable.device_photo_fan;
                }
                if (isClassType(EDeviceClassType.CHANDELIER)) {
                    return R.drawable.device_photo_chandelier;
                }
                if (isClassType(EDeviceClassType.SOUNDBAR)) {
                    return R.drawable.device_photo_soundbar;
                }
                if (isClassType(EDeviceClassType.AUDIO_SYSTEM)) {
                    return R.drawable.device_photo_audio_system;
                }
                if (isClassType(EDeviceClassType.STB)) {
                    return R.drawable.device_photo_stb;
                }
                if (isClassType(EDeviceClassType.HEATER)) {
                    return R.drawable.device_photo_heater;
                }
                // A customized settings icon is used only for devices that matched none of the
                // checks above.
                if (isSettingsEnabled()) {
                    return getIconRes();
                }
                if (isClassType(EDeviceClassType.LIGHT_STRIP)) {
                    return R.drawable.device_photo_led_strip;
                }
                return R.drawable.device_photo_default;
            }
        }
        return R.drawable.device_photo_relay;
    }

    /**
     * Accepts both property kinds and behavior kind names, and unlisted kinds get the unknown
     * photo. Unlike getPhotoRes this is static and ignores device state, so ON_OFF shows the
     * lamp-off photo.
     */
    public static int getKindPhotoRes(String kind) {
        switch (kind) {
            case "WIRELESS_BUTTON":
            case "ACTION":
                return R.drawable.device_photo_smart_button;
            case "SMART_SPEAKER":
                return R.drawable.device_photo_smart_speaker;
            case "LEAK":
            case "LEAK_SENSOR":
                return R.drawable.device_photo_leak;
            case "WATER_SHUT_OFF_DEVICE":
                return R.drawable.device_photo_water_shut_off;
            case "SMOKE":
            case "SMOKE_SENSOR":
            case "FIRE":
            case "GAS":
                return R.drawable.device_photo_smoke;
            case "MOTION":
            case "MOTION_SENSOR":
                return R.drawable.device_photo_motion;
            case "OPEN_CLOSE":
            case "OPENING_SENSOR":
                return R.drawable.device_photo_openclose;
            case "CAMERA_DEVICE":
                return R.drawable.device_photo_camera;
            case "TEMPERATURE":
            case "CLIMATE_SENSOR":
                return R.drawable.device_photo_climate;
            case "ON_OFF":
            case "LIGHT_DEVICE":
                return R.drawable.device_photo_lamp_off;
            case "CLIMATE_DEVICE":
                return R.drawable.device_photo_thermostat;
            default:
                return R.drawable.device_photo_unknown;
        }
    }

    /**
     * Sets no channels, so getJsonChannels starts from an empty map and the property list comes
     * out empty. The class type is stored as the constant's name and read back through
     * findByLabel; type must not be null.
     */
    public Device(String id, String title, DeviceModel deviceType, List deviceLocation, EDeviceClassType type) {
        this.id = id;
        this.title = title;
        this.deviceType = deviceType;
        this.deviceLocation = deviceLocation;
        classType = type.name();
    }

}
