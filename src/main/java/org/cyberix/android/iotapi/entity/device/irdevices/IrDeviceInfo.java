/*
 * Describes a stored IR device with its key map, air-conditioner modes and current state. The
 * getters never return null: missing collections and state are replaced by fresh empty objects,
 * and nested string getters replace null with an empty string.
 */
package org.cyberix.android.iotapi.entity.device.irdevices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IrDeviceInfo {

    private String id;
    private String houseId;
    private String controllerId;
    private String nodeId;
    private String deviceId;
    private Map<String, String> keys;
    private List<ACMode> modes;
    private IrDeviceState state;

    /**
     * When keys is null, a new empty map is built on every call, so anything a caller adds to it
     * is not kept in this object. When keys is set, the field itself is returned and changes to it
     * are kept.
     */
    public final Map getKeys() {
        return keys != null
                ? keys
                : new HashMap<String, String>();
    }

    /**
     * Same rule as getKeys: a fresh empty list when modes is null, otherwise the stored list
     * itself.
     */
    public final List getModes() {
        return modes != null
                ? modes
                : new ArrayList();
    }

    /**
     * A fallback state has power false, direction and temperature 0, and empty speed and mode
     * strings.
     */
    public final IrDeviceState getState() {
        return state != null
                ? state
                : new IrDeviceState();
    }

    /**
     * Limits and allowed controls for one mode. The int and boolean fields default to 0 and false
     * when the source leaves them out.
     */
    public static class ACMode { //для кондиционеров

        private String mode;
        private int tempMax;
        private int tempMin;
        private int directMin;
        private int directMax;
        private boolean directionAllowed;
        private boolean tempSpeedAllowed;
        private List<String> windSpeed;

        public final String getMode() {
            return mode != null ? mode : "";
        }

        public final int getTempMax() {
            return tempMax;
        }

        public final int getTempMin() {
            return tempMin;
        }


        public final List getWindSpeed() {
            return windSpeed != null ? windSpeed : new ArrayList();
        }

        public final boolean isDirectionAllowed() {
            return directionAllowed;
        }

        public final boolean isTempSpeedAllowed() {
            return tempSpeedAllowed;
        }
    }

    /**
     * Current settings of the device. An absent power, direction or temp reads as false or 0, and
     * an absent speed or mode reads as an empty string.
     */
    public static class IrDeviceState { //для кондиционеров

        private boolean power;
        private int direction;
        private String speed;
        private String mode;
        private int temp;

        public final boolean isPower() {
            return power;

        }

        public final int getDirection() {
            return direction;

        }

        public final String getSpeed() {
            return speed != null ? speed : "";

        }

        public final String getMode() {
            return mode != null ? mode : "";

        }

        public final int getTemp() {
            return temp;

        }
    }
}
