/*
 * Represents one property of a device node: its kind, current value, limits and analytics.
 * setValue unpacks incoming data into value and disabledReason, and getAvailableValues reads the
 * option list out of valueLimits through Gson. The kind lists set the sort order in compareTo. The
 * nested AnalyticsComplex keeps the comparison, tamper and glass-breakage analytics, and the
 * setAnalytic methods create it lazily.
 */
package org.cyberix.android.iotapi.entity.device;

import androidx.annotation.StringRes;

import com.google.gson.JsonParser;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.iotapi.net.messages.AnalyticStatusChangedMessage;

public class DeviceProperty implements Serializable, Cloneable, Comparable {

    public String nodeId;
    public String apartment;
    public String controllerId;
    public String group;
    public String title;
    public String kind;
    /**
     * After setValue, this holds the String that was passed in, a JsonElement for an object value,
     * or the text of a primitive value.
     */
    public Object value;
    /**
     * getAvailableValues casts this to LinkedTreeMap, so any other non-null type throws
     * ClassCastException there.
     */
    public Object valueLimits;
    public DATA_STATUS dataStatus;
    public boolean hidden;

    public AnalyticsComplex analytics;

    private String disabledReason;
    private String id;

    private int channelNumber;

    /**
     * Object.clone makes a shallow copy, so value, valueLimits and analytics stay shared with the
     * original. If the catch ever ran, this same instance would be returned.
     */
    @Override
    public final DeviceProperty clone() {
        try {
            return (DeviceProperty) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return this;
    }

    public final String getChannelNumberText() {
        return String.format(Locale.getDefault(), "%d", channelNumber);
    }

    @StringRes
    public final int getUnitRes() {
        // kind must be non-null, because a switch on a null String throws NullPointerException.
        // Kinds not listed, such as HUMIDITY or BATTERY, fall through to the percent unit.
        switch (kind) {
            case "POWER":
                return R.string.unit_wt;

            case "CONSUME_ENERGY":
                return R.string.unit_kwh;

            case "LUMINOSITY":
                return R.string.unit_lux;

            case "AMPERAGE":
                return R.string.unit_amper;

            case "VOLTAGE":
                return R.string.unit_v;

            case "TEMPERATURE":
                return R.string.unit_temperature2;

            default:
                return R.string.unit_percent;
        }
    }

    /**
     * The checks run in order and the first match wins: BATTERY sorts after any non-battery
     * property, then binary-sensor kinds and then climate kinds come before the rest. For example,
     * BATTERY against TEMPERATURE gives 1, while TEMPERATURE against HUMIDITY passes no test and
     * gives 0.
     */
    @Override
    public final int compareTo(Object o) {
        DeviceProperty property = (DeviceProperty) o;
        if (kind.equals("BATTERY") != property.kind.equals("BATTERY")) {
            return kind.equals("BATTERY") ? 1 : -1;
        }
        if (isBinarySensorKind() != property.isBinarySensorKind()) {
            return isBinarySensorKind() ? -1 : 1;
        }
        if (isClimateKind() != property.isClimateKind()) {
            return isClimateKind() ? -1 : 1;
        }
        return 0;
    }

    /**
     * Returns null when there are no analytics, no comparison analytic, or no limit with that
     * comparison name.
     */
    public final Float getAnalyticValue(String comparison) {
        if (analytics != null) {
            return analytics.getComparisonLimit(comparison);
        }
        return null;
    }

    /**
     * Round-trips the map through a Gson JSON tree so the availableValues array can be
     * deserialized as CompoundValue objects. A null map gives a new empty list. A map without an
     * availableValues entry hands null to Gson, so the method returns null.
     */
    public final List<CompoundValue> getAvailableValues() {
        Gson gson = new Gson();
        LinkedTreeMap<String, Object> values = (LinkedTreeMap<String, Object>) valueLimits;
        if (values != null) {
            JsonObject jsonObject = gson.toJsonTree(values).getAsJsonObject();
            Type availableValuesType = new TypeToken<ArrayList<CompoundValue>>() {
            }.getType();
            return new Gson().fromJson(jsonObject.getAsJsonArray("availableValues"), availableValuesType);
        }
        return new ArrayList<>();
    }

    /**
     * Uses an exact, case-sensitive match that covers every binary-sensor kind plus TAMPER, GAS,
     * ACTION, WIRELESS_BUTTON and the two lowercase kinds.
     */
    public final boolean isSensorKind() {
        return Arrays.asList("OPEN_CLOSE", "TAMPER", "MOTION", "SMOKE", "FIRE", "LEAK", "GLASS_BREAKAGE", "ON_OFF", "GAS", "ACTION", "WIRELESS_BUTTON",
                "linecross_on_off", "perimeter_on_off").contains(kind);
    }

    public final boolean isClimateKind() {
        return Arrays.asList("THERMOSTAT_SET_POINT", "TEMPERATURE", "HUMIDITY", "CO2", "VOC").contains(kind);
    }

    public final String getId() {
        return id != null ? id : "";
    }

    public final void setId(String id) {
        this.id = id;
    }

    /** The device reports this property as supported (its data status is not NOT_SUPPORTED). */
    public final boolean isAvailable() {
        return dataStatus != DATA_STATUS.NOT_SUPPORTED;
    }

    public final boolean isPowerDown() {
        return "powerDown".equals(disabledReason);
    }


    public final boolean isBinarySensorKind() {
        return Arrays.asList("OPEN_CLOSE", "MOTION", "SMOKE", "FIRE", "LEAK", "GLASS_BREAKAGE", "ON_OFF").contains(kind);
    }
    /**
     * Creates the analytics holder on first use, then delegates to it with this property's id.
     */
    public final void setAnalyticLimits(Float lt, Float gt) {
        if (this.analytics == null) {
            this.analytics = new AnalyticsComplex();
        }
        this.analytics.setComparisonLimits(id, lt, gt);
    }

    public final void setAnalyticEnabled(boolean enabled) {
        if (this.analytics == null) {
            this.analytics = new AnalyticsComplex();
        }
        this.analytics.setComparisonEnabled(id, enabled);
    }

    /**
     * A String is stored unchanged. Anything else is turned into text with String.valueOf, parsed,
     * and must be a JSON object with a value member. For example,
     * {"value":21.5,"disabledReason":"powerDown"} stores "21.5" and powerDown, while a nested
     * object in value is kept as a JsonElement.
     */
    public final void setValue(Object value) {
        if (value instanceof String) {
            this.value = value;
        } else {
            JsonObject topElementObject = JsonParser.parseString(String.valueOf(value)).getAsJsonObject();
            // String.valueOf of a JSON string keeps its quotes, so they are stripped here. A
            // missing member gives the text null.
            disabledReason = String.valueOf(topElementObject.get("disabledReason")).replace("\"", "");
            JsonElement jsonElement = topElementObject.get("value");
            if (jsonElement.isJsonObject()) {
                this.value = jsonElement;
            } else {
                this.value = jsonElement.getAsString();
            }
        }
    }

    /**
     * Holds up to three analytics, one per field; only COMPARISON is created by the setters here.
     */
    public static class AnalyticsComplex implements Serializable {

        public static class Analytics implements Serializable {

            /**
             * Immutable pair of a comparison name and its limit, read through static accessors.
             */
            public static class Limit implements Serializable {
                private final String comparison;
                private final Float limit;

                public Limit(String comparison, Float limit) {
                    this.comparison = comparison;
                    this.limit = limit;
                }

                public static String getComparison(Limit l) {
                    return l.comparison;
                }

                public static Float getLimit(Limit l) {
                    return l.limit;
                }
            }

            private final String propertyId;
            private String id;
            private String analyticType;
            private String status;
            private boolean enabled;
            private List<Limit> limits;

            public final String getId() {
                return id != null ? id : "";
            }

            public final String getPropertyId() {
                return propertyId;
            }

            public static boolean isEnabled(Analytics a) {
                return a.enabled;
            }

            public static String getStatus(Analytics a) {
                return a.status;
            }

            public static void setEnabled(Analytics a, boolean enabled) {
                a.enabled = enabled;
            }

            public static void setStatus(Analytics a, String status) {
                a.status = status;
            }

            public Analytics(String propertyId) {
                this.propertyId = propertyId;
            }

            /**
             * Matches case-insensitively and the first match wins, so "lt" finds the LT entry.
             * comparison must be non-null.
             */
            public final Float getLimit(String comparison) {
                if (limits != null) {
                    for (Limit l : limits) {
                        if (comparison.equalsIgnoreCase(Limit.getComparison(l))) {
                            return Limit.getLimit(l);
                        }
                    }
                }
                return null;
            }

            /**
             * Replaces any earlier limits with exactly two entries, LT then GT. Null arguments are
             * still stored as entries, so getLimit can find the name and still return null.
             */
            public final void setLimits(Float lt, Float gt) {
                if (limits == null) {
                    limits = new ArrayList<>();
                }
                limits.clear();

                Limit ltl = new Limit("LT", lt);
                Limit gtl = new Limit("GT", gt);
                limits.add(ltl);
                limits.add(gtl);
            }
        }


        private Analytics COMPARISON;
        private Analytics TAMPER;
        private Analytics GLASS_BREAKAGE;

        /**
         * The id is compared against both TAMPER and GLASS_BREAKAGE when they exist.
         */
        public final void onAnalyticStatusChanged(AnalyticStatusChangedMessage message) {
            if (TAMPER != null) {
                if (TAMPER.getId().equals(message.analyticId)) {
                    Analytics.setStatus(TAMPER, message.analyticStatus);
                }
            }
            if (GLASS_BREAKAGE != null && GLASS_BREAKAGE.getId().equals(message.analyticId)) {
                Analytics.setStatus(GLASS_BREAKAGE, message.analyticStatus);
            }
        }

        public final Float getComparisonLimit(String comparison) {
            if (COMPARISON != null) {
                return COMPARISON.getLimit(comparison);
            }
            return null;
        }

        public final boolean isAlarmActive(String analyticType) {
            if (analyticType.equals("TAMPER")) {
                return TAMPER != null && Analytics.getStatus(TAMPER).equals("ALARM");
            } else if (analyticType.equals("GLASS_BREAKAGE")) {
                return GLASS_BREAKAGE != null && Analytics.getStatus(GLASS_BREAKAGE).equals("ALARM");
            }
            return false;
        }

        public final boolean isEnabled(String analyticType) {
            if (analyticType.equals("TAMPER")) {
                return TAMPER != null && Analytics.isEnabled(TAMPER);
            } else if (analyticType.equals("GLASS_BREAKAGE")) {
                return GLASS_BREAKAGE != null && Analytics.isEnabled(GLASS_BREAKAGE);
            }
            return false;
        }

        public final boolean isComparisonEnabled() {
            return COMPARISON != null && Analytics.isEnabled(COMPARISON);
        }

        /**
         * The first call creates COMPARISON with this propertyId; later calls keep the id from
         * that first call.
         */
        public final void setComparisonLimits(String propertyId, Float lt, Float gt) {
            if (COMPARISON == null) {
                COMPARISON = new Analytics(propertyId);
            }
            COMPARISON.setLimits(lt, gt);
        }

        public final void setComparisonEnabled(String propertyId, boolean enabled) {
            if (COMPARISON == null) {
                COMPARISON = new Analytics(propertyId);
            }
            Analytics.setEnabled(COMPARISON, enabled);
        }
    }
}
