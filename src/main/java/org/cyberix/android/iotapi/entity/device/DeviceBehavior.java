/*
 * Deprecated base for per-kind device presentation. It holds the string constants for property
 * kinds, values, logic modes and purposes. It also keeps a map from kind name to that kind's
 * current value as text, together with the device's overall status, and getStatusForKind turns
 * these into a display status for each kind. Subclasses supply only fixed resources, the kind
 * string and labels, so the status rules live here and are shared by all of them. The map and
 * status are stored by reference, as given.
 */
package org.cyberix.android.iotapi.entity.device;

import java.io.Serializable;
import java.util.Map;

@Deprecated
public abstract class DeviceBehavior implements Serializable {
    /**
     * Kind names, used as keys in the kind-value map and as the values returned by getKind.
     */
    public static final String KIND_ACTION = "ACTION";

    public static final String KIND_EMERGENCY = "EMERGENCY";
    public static final String KIND_POWER = "POWER";
    public static final String KIND_TAMPER = "TAMPER";
    public static final String KIND_DEVICE_MUTED = "DEVICE_MUTED";
    public static final String KIND_LEARNING_STATUS = "LEARNING_STATUS";
    public static final String KIND_REMOTE_LEARNING = "REMOTE_LEARNING";
    public static final String KIND_BATTERY = "BATTERY";
    public static final String KIND_REPORT_INTERVAL = "REPORT_INTERVAL";
    public static final String KIND_WAKEUP_INTERVAL = "WAKEUP_INTERVAL";
    public static final String KIND_KEEP_ALIVE = "KEEP_ALIVE";
    public static final String KIND_POWER_ON_STATUS = "POWER_ON_STATUS";
    public static final String KIND_ON_OFF = "ON_OFF";
    public static final String KIND_MOTOR = "MOTOR";
    public static final String KIND_THERMOSTAT_TARGET_TEMPERATURE = "THERMOSTAT_TARGET_TEMPERATURE";
    public static final String KIND_THERMOSTAT_MODE = "THERMOSTAT_MODE";
    public static final String KIND_RGB_LAMP = "RGB_LAMP";
    public static final String KIND_REMOTE_URL = "REMOTE_URL";
    public static final String KIND_IRC_RECEIVER = "IRC_RECEIVER";
    public static final String KIND_CODE_MODEL = "CODE_MODEL";
    public static final String KIND_AMPERAGE = "AMPERAGE";
    public static final String KIND_VOLTAGE = "VOLTAGE";
    public static final String KIND_POWER_FACTOR = "POWER_FACTOR";
    public static final String KIND_WIRELESS_BUTTON = "WIRELESS_BUTTON";
    public static final String KIND_BUTTON_MODE = "BUTTON_MODE";
    public static final String KIND_WINDOW_COVERING = "WINDOW_COVERING";
    public static final String KIND_LEAK = "LEAK";
    public static final String KIND_SMOKE = "SMOKE";
    public static final String KIND_GAS = "GAS";
    public static final String KIND_WATER_METER_COMPLEX = "WATER_METER_COMPLEX";
    public static final String KIND_WARM_METER_COMPLEX = "WARM_METER_COMPLEX";
    /**
     * The warm meter sub-kinds hold short generic names that do not repeat the meter prefix.
     */
    public static final String KIND_WARM_METER_VOLUME = "VOLUME";
    public static final String KIND_WARM_METER_MASS = "MASS";
    public static final String KIND_WARM_METER_PRESSURE = "PRESSURE";
    public static final String KIND_WARM_METER_WATER_CONSUME_WATER = "CONSUME_WATER";
    public static final String KIND_WARM_METER_WATER_ENERGY = "WATER_ENERGY";
    public static final String KIND_WARM_METER_WATER_TIME = "TIME";
    public static final String KIND_METER_COMPLEX = "METER_COMPLEX";
    public static final String KIND_CONSUME_ENERGY = "CONSUME_ENERGY";
    public static final String KIND_CONFIGURATION = "CONFIGURATION";
    public static final String KIND_THERMOSTAT_BOOST_HEATING = "THERMOSTAT_BOOST_HEATING";
    public static final String KIND_SYSTEM_MODE = "SYSTEM_MODE";
    public static final String KIND_ALARM_TEST = "ALARM_TEST";
    public static final String KIND_GLASS_BREAKAGE = "GLASS_BREAKAGE";
    public static final String KIND_GENERIC_TRIGGERED = "GENERIC_TRIGGERED";
    public static final String KIND_LUMINOSITY = "LUMINOSITY";
    public static final String KIND_CO2 = "CO2";
    public static final String KIND_OVPN_STATE = "OVPN_STATE";
    public static final String KIND_GUARD_MODE = "GUARD_MODE";
    public static final String KIND_GUARD_STATUS = "GUARD_STATUS";
    public static final String KIND_CHILD_LOCK = "CHILD_LOCK";
    public static final String KIND_THERMOSTAT_BOOST_HEATING_TIMEOUT = "THERMOSTAT_BOOST_HEATING_TIMEOUT";
    public static final String KIND_MQTT_BUTTON_LOGIC = "MQTT_BUTTON_LOGIC";
    public static final String KIND_MQTT_BUTTON_LOGIC_SHORT = "MQTT_BUTTON_LOGIC_SHORT";
    public static final String KIND_SPEAKER_PLAY_SOUND = "SPEAKER_PLAY_SOUND";
    public static final String KIND_SPEAKER_SAY_PHRASE = "SPEAKER_SAY_PHRASE";
    public static final String KIND_THERMOSTAT_SENSOR_TYPE = "THERMOSTAT_SENSOR_TYPE";
    public static final String KIND_WIFI_SIGNAL_LEVEL = "WIFI_SIGNAL_LEVEL";
    public static final String KIND_ZIGBEE_LINK_QUALITY = "ZIGBEE_LINK_QUALITY";
    public static final String KIND_THERMOSTAT_SET_POINT = "THERMOSTAT_SET_POINT";
    public static final String KIND_COLOR_TEMPERATURE = "COLOR_TEMPERATURE";

    public static final String KIND_OPERATION_MODE = "OPERATION_MODE";
    public static final String KIND_COLOR_HUE = "COLOR_HUE";
    public static final String KIND_COLOR_SATURATION = "COLOR_SATURATION";
    /**
     * Kind values are strings, so a boolean kind is stored as the text true or false, which is
     * what getStatusForKind compares against.
     */
    public static final String VALUE_TRUE = "true";
    public static final String VALUE_FALSE = "false";
    /**
     * Value strings for logic modes; nothing in this class reads them.
     */
    public static final String VALUE_LOGIC_DEFAULT = "default";
    public static final String VALUE_LOGIC_INVERT = "invert";
    public static final String VALUE_LOGIC_INVERTED = "inverted";
    public static final String VALUE_LOGIC_INVERTED_BUTTON = "inverted_button";
    public static final String VALUE_LOGIC_SWITCHING = "switching";
    public static final String VALUE_LOGIC_BUTTON = "button";
    public static final String VALUE_LOGIC_TOGGLE = "toggle";
    public static final String VALUE_LOGIC_VIRTUAL = "virtual";
    /**
     * Private: the thermostat mode value that counts as normal in getStatusForKind. Any other
     * value, including a missing one, reads as a warning.
     */
    private static final String KIND_THERMOSTAT_MODE_NORMAL = "0";
    public static final String KIND_TEMPERATURE = "TEMPERATURE";
    public static final String KIND_TEMPERATURE_OFFSET = "TEMPERATURE_OFFSET";
    public static final String KIND_TEMPERATURE_HIGH = "TEMPERATURE_HIGH";
    public static final String KIND_TEMPERATURE_LOW = "TEMPERATURE_LOW";
    public static final String KIND_TEMPERATURE_DIFF = "TEMPERATURE_DIFF";
    public static final String KIND_HUMIDITY = "HUMIDITY";
    public static final String KIND_CO2_ALARM = "CO2_ALARM";
    public static final String KIND_HEAT = "HEAT";
    public static final String KIND_VOC_LEVEL = "VOC_LEVEL";
    public static final String KIND_VOC = "VOC";
    public static final String KIND_GENERIC_MULTI_LEVEL = "GENERIC_MULTI_LEVEL";
    public static final String KIND_ANIMATION_MODE = "ANIMATION_MODE";
    public static final String KIND_SWITCH_MULTI_LEVEL = "SWITCH_MULTI_LEVEL";
    public static final String KIND_RATIO = "RATIO";
    public static final String KIND_SPK_ONFF = "SPK_ONFF";
    public static final String KIND_MIC_ONFF = "MIC_ONFF";
    public static final String KIND_SPK_VOLUME = "SPK_VOLUME";
    public static final String KIND_SOUND_LEVEL = "SOUND_LEVEL";
    public static final String KIND_MICROPHONE_LEVEL = "MICROPHONE_LEVEL";
    /**
     * These two camera kinds are lower case, unlike the rest.
     */
    public static final String KIND_CAMERA_PERIMETER_ON_OFF = "perimeter_on_off";
    public static final String KIND_CAMERA_LINECROSS_ON_OFF = "linecross_on_off";
    public static final String KIND_MOTION = "MOTION";
    public static final String KIND_OPEN_CLOSE = "OPEN_CLOSE";
    public static final String KIND_LAMP_WARM_WHITE = "LAMP_WARM_WHITE";
    public static final String KIND_LAMP_COLD_WHITE = "LAMP_COLD_WHITE";
    public static final String KIND_HARDWARE_ERROR_STATUS = "HARDWARE_ERROR_STATUS";
    public static final String KIND_FIRE = "FIRE";


    /**
     * Purpose constants, a separate vocabulary from the kind names.
     */
    public static final String PURPOSE_OPENING_SENSOR = "OPENING_SENSOR";
    public static final String PURPOSE_SMOKE_SENSOR = "SMOKE_SENSOR";
    public static final String PURPOSE_LEAK_SENSOR = "LEAK_SENSOR";
    public static final String PURPOSE_MOTION_SENSOR = "MOTION_SENSOR";

    public static final String PURPOSE_LIGHT_DEVICE = "LIGHT_DEVICE";
    public static final String PURPOSE_CLIMATE_SENSOR = "CLIMATE_SENSOR";
    public static final String PURPOSE_CLIMATE_DEVICE = "CLIMATE_DEVICE";
    public static final String PURPOSE_CAMERA_DEVICE = "CAMERA_DEVICE";
    public static final String PURPOSE_SMART_SPEAKER = "SMART_SPEAKER";
    public static final String PURPOSE_WATER_SHUT_OFF_DEVICE = "WATER_SHUT_OFF_DEVICE";


    /**
     * Maps each kind name to its current value as text; getStatusForKind reads this map and never
     * changes it.
     */
    Map<String, String> mKindValues;
    /**
     * Overall device status, checked both before and after the per-kind value checks.
     */
    DeviceStatus mStatus;

    /**
     * Both arguments are kept by reference, so getStatusForKind sees any later changes made to the
     * map.
     */
    public DeviceBehavior(Map<String, String> mKindValues, DeviceStatus status) {
        this.mKindValues = mKindValues;
        this.mStatus = status;
    }

    /**
     * Applies fixed rules in order, and the first match wins. A tamper flag of true beats
     * everything. Next, any unreachable overall status maps to OFFLINE, and VIRTUAL stays VIRTUAL.
     * Thermostat mode and heat have their own rules. Otherwise a value of true means WARNING and
     * false means REGULAR. Without either value, ONLINE gives REGULAR, INITIALIZING stays
     * INITIALIZING, and anything else gives OFFLINE. kindName must not be null, since equals is
     * called on it.
     */
    public final DeviceStatus getStatusForKind(String kindName) {

        // Checked before the status tests, so a tampered device shows UNCOVERED even when offline.
        // Example: TAMPER mapped to true with status OFFLINE gives UNCOVERED.
        if (kindName.equals(KIND_TAMPER)
                && mKindValues.containsKey(KIND_TAMPER)
                && DeviceBehavior.VALUE_TRUE.equals(mKindValues.get(KIND_TAMPER))) {
            return DeviceStatus.UNCOVERED;
        }

        // Five statuses collapse to OFFLINE. Because equals is called on the constant, a null
        // status falls through here instead of throwing.
        if (DeviceStatus.OFFLINE.equals(mStatus) ||
                DeviceStatus.UNAVAILABLE.equals(mStatus) ||
                DeviceStatus.NOT_WORKING.equals(mStatus) ||
                DeviceStatus.REMOVING.equals(mStatus) || DeviceStatus.UNKNOWN.equals(mStatus)) {
            return DeviceStatus.OFFLINE;
        }

        // A virtual device keeps its own status for every kind except a tampered one.
        if (mStatus == DeviceStatus.VIRTUAL) {
            return DeviceStatus.VIRTUAL;
        }

        // Thermostat mode is not a boolean, so only the normal value gives REGULAR. Example: a
        // value of 0 gives REGULAR, while a value of 1 or no entry gives WARNING.
        if (kindName.equals(KIND_THERMOSTAT_MODE)) {
            if (KIND_THERMOSTAT_MODE_NORMAL.equals(mKindValues.get(kindName))) {
                return DeviceStatus.REGULAR;
            } else {
                return DeviceStatus.WARNING;
            }
        }

        // Heat always reads REGULAR once the device is reachable, whatever its value.
        if (kindName.equals(KIND_HEAT)) {
            return DeviceStatus.REGULAR;
        }

        // For other kinds, a value of true is the alarm state. Example: SMOKE mapped to true with
        // status ONLINE gives WARNING.
        if (mKindValues.containsKey(kindName) && VALUE_TRUE.equals(mKindValues.get(kindName))) {
            return DeviceStatus.WARNING;
        }

        // A value of false gives REGULAR even when the overall status is INITIALIZING.
        if (mKindValues.containsKey(kindName) && VALUE_FALSE.equals(mKindValues.get(kindName))) {
            return DeviceStatus.REGULAR;
        }

        // With no true or false value, the result follows the overall status. Example: a kind
        // absent from the map with status ONLINE gives REGULAR.
        if (mStatus == DeviceStatus.ONLINE) {
            return DeviceStatus.REGULAR;
        }

        if (mStatus == DeviceStatus.INITIALIZING) {
            return DeviceStatus.INITIALIZING;
        }

        // Any other status, including null, ends as OFFLINE.
        return DeviceStatus.OFFLINE;
    }

    /**
     * Resource and label hooks that each subclass implements with fixed values.
     */
    public abstract int getBackgroundResId();

    public abstract String getKind();

    public abstract int getIconResId();

    public abstract int getPhotoResId();

    public abstract int getRegularLabelResId();

    public abstract int getSmallIconResId();

    public abstract int getWarningLabelResId();
}
