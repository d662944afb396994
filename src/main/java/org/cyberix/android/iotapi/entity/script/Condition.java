/*
 * Holds one condition of an automation rule and supports Java serialization. A Condition is
 * created through builder(), whose inner Builder writes the enclosing instance's fields directly
 * through the static accessors at the bottom. Each build method picks a ConditionType, a
 * comparison, a targetValue string and an observableValue that is either a plain String or a
 * key/value map: a LinkedHashMap when built here, or Gson's LinkedTreeMap when parsed from JSON.
 * Template conditions carry device or camera candidate lists; applyDevice, setCameraIdIfMotion and
 * the single-candidate build paths write a concrete address into the map and move eTemplate to
 * TEMPLATE_WITH_DEVICE. Readers such as getCameraId, getTimeRangeText and formatDays decode these
 * strings and maps back into ids and display text.
 */
package org.cyberix.android.iotapi.entity.script;

import android.content.Context;

import com.google.gson.internal.LinkedTreeMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import app.model.ConditionType;

import org.cyberix.android.app.smart_home.ui.activity.ActivityUtils;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.iotapi.entity.device.Device;
import org.cyberix.android.iotapi.entity.device.ValidationWarning;

import util.HashUtil;

public class Condition implements Serializable {

    public ConditionType sourceType;
    public String comparison;
    private String id;
    /**
     * Either a String (a time kind, phrase, variable id or camera id) or a map of address keys
     * such as cameraId, nodeId, propertyId and holdInterval; every reader below checks which shape
     * it has before using it.
     */
    private Object observableValue;
    private String targetValue;
    private boolean trigger;
    private Boolean triggerValue;
    /**
     * Starts as NON_TEMPLATE; the template builders set TEMPLATE, and binding a concrete device or
     * camera sets TEMPLATE_WITH_DEVICE.
     */
    private ETemplate eTemplate = ETemplate.NON_TEMPLATE;
    private String devicePurpose;
    private String deviceKind;
    private List<DeviceTemplate> deviceTemplates;
    private List<CameraTemplate> cameras;
    private String variableTitle;
    private TargetTime targetTime;
    /**
     * Set from outside through setValidationWarnings and dropped by updateObservableValue whenever
     * the observed string changes.
     */
    private List<ValidationWarning> validationWarnings;

    /**
     * Joins observableValue, targetValue, comparison, sourceType and the calendar part with
     * spaces, e.g. "TIME_OF_DAY 0800~1700 EQ TIME " when there is no calendar.
     */
    public final String describe() {


        TargetTime targetTime = getTargetTime(this);
        String targetTimeString = "";
        if (targetTime != null) {
            List<String> daysOfWeek = new ArrayList<>(targetTime.getDaysOfWeek());
            // Sorting a copy of the days makes two calendars that list the same days in a
            // different order produce the same text, without reordering the stored list.
            Collections.sort(daysOfWeek);
            // Produces text such as "08:00~30~[FRIDAY, MONDAY]", built from the validated start
            // time and the clamped duration.
            targetTimeString = targetTime.getStartTime() + "~" + targetTime.getDurationMinutes() + "~" + daysOfWeek;
        }
        StringBuilder stringBuilder = (new StringBuilder())
                .append(observableValue + " " + targetValue + " " + comparison).append(" ")
                .append(sourceType).append(" ").append(targetTimeString);
        return stringBuilder.toString();


    }

    /**
     * Turns a bound device condition back into a template by dropping the node and property
     * address. controllerId and propertyKind stay in the map.
     */
    public final void toTemplate() {
        this.eTemplate = ETemplate.TEMPLATE;
        if (observableValue instanceof Map) {
            ((Map) observableValue).remove("nodeId");
            ((Map) observableValue).remove("propertyId");
        }
    }

    /**
     * Only writes into an existing map; when observableValue is null, nothing happens.
     */
    public final void putCameraId(String cameraId) {

        if (observableValue != null)
            ((Map) observableValue).put("cameraId", cameraId);

    }

    /**
     * Has an effect only for CAMERA_MOTION conditions; any other source type returns before the
     * map or eTemplate is touched.
     */
    public final void setCameraIdIfMotion(String cameraId) {
        if (sourceType != ConditionType.CAMERA_MOTION) return;
        putCameraId(cameraId);

        eTemplate = ETemplate.TEMPLATE_WITH_DEVICE;
    }

    /**
     * Looks up the template whose deviceId matches the given device and copies its address into
     * the map.
     */
    public final void applyDevice(Device device) {
        if (sourceType == ConditionType.DEVICE_PROPERTY && observableValue != null) {
            // If no template matches, this empty DeviceTemplate is used, so its default field
            // values are what get written into the map.
            DeviceTemplate target = new DeviceTemplate();
            for (DeviceTemplate template : getDeviceTemplateList()) {
                if (template.deviceId.equals(device.getId2())) {
                    target = template;
                    break;
                }
            }

            ((Map) observableValue).put("controllerId", target.controllerId);
            ((Map) observableValue).put("nodeId", target.getNodeId());
            ((Map) observableValue).put("propertyId", target.getPropertyId());
            ((Map) observableValue).put("propertyKind", target.getPropertyKind());
        }
        // Runs for every source type, even when the map was not filled above.
        eTemplate = ETemplate.TEMPLATE_WITH_DEVICE;
    }

    /**
     * Takes the template state from another condition. The lists are copied into new ArrayLists,
     * so later adds or removes on one condition's list do not show in the other, while the
     * elements themselves are shared.
     */
    public final void copyTemplateFrom(Condition existingConditionWrapper) {
        eTemplate = existingConditionWrapper.eTemplate;
        devicePurpose = existingConditionWrapper.devicePurpose;
        deviceKind = existingConditionWrapper.deviceKind;
        // A null list on the source leaves this condition's own list as it was instead of clearing
        // it.
        if (existingConditionWrapper.deviceTemplates != null)
            deviceTemplates = new ArrayList<>(existingConditionWrapper.deviceTemplates);
        if (existingConditionWrapper.cameras != null)
            cameras = new ArrayList<>(existingConditionWrapper.cameras);
    }

    /**
     * Replaces the observed text only when the current value is already a String and differs;
     * map-shaped values and equal strings are left alone.
     */
    public final void updateObservableValue(String observableValue) {
        if (this.observableValue instanceof String && !this.observableValue.equals(observableValue)) {
            this.observableValue = observableValue;
            // The old warnings described the previous value, so they are cleared together with it.
            this.validationWarnings = null;
        }
    }

    /**
     * Carries over the identity of a condition being replaced. Without an old condition or old id,
     * a fresh random UUID is used; a missing triggerValue becomes false.
     */
    public final void copyIdentity(Condition oldConditionWrapper) {
        this.id = oldConditionWrapper != null && oldConditionWrapper.id != null ? oldConditionWrapper.id : UUID.randomUUID().toString();
        this.triggerValue = oldConditionWrapper != null && oldConditionWrapper.triggerValue != null ? oldConditionWrapper.triggerValue : false;
    }

    /**
     * A null camera list counts as empty here and in hasNoCameras.
     */
    public final boolean hasMultipleCameras() {
        List<?> cameraList = cameras == null ? new ArrayList<>() : cameras;
        return cameraList.size() > 1;
    }

    public final boolean hasNoCameras() {
        List<?> cameraList = cameras == null ? new ArrayList<>() : cameras;
        return cameraList.isEmpty();
    }

    /**
     * A null list gives false, the same as zero or several cameras.
     */
    public final boolean hasSingleCamera() {
        if (cameras == null) return false;
        return cameras.size() == 1;
    }

    public final boolean hasSingleDevice() {
        if (deviceTemplates == null) return false;
        return deviceTemplates.size() == 1;
    }

    public final boolean isTemplate() {
        return eTemplate == ETemplate.TEMPLATE;
    }

    public final boolean isTemplateWithDevice() {
        return eTemplate == ETemplate.TEMPLATE_WITH_DEVICE;
    }

    /**
     * Returns "" for null and for map-shaped values, so callers never see a map's toString.
     */
    public final String getObservableText() {
        if (observableValue == null || !(observableValue instanceof String)) return "";
        return observableValue.toString();
    }

    public final String getDeviceKind() {
        return deviceKind == null ? "" : deviceKind;
    }

    public final String getDevicePurpose() {
        return devicePurpose == null ? "" : devicePurpose;
    }

    /**
     * Reads the cameraId entry from either map type. A plain non-empty String is returned as it
     * is, and null or "" gives "".
     */
    public final String getCameraId() {
        if (observableValue instanceof LinkedHashMap)
            return (String) ((LinkedHashMap) observableValue).get("cameraId");
        else if (observableValue instanceof LinkedTreeMap)
            return (String) ((LinkedTreeMap) observableValue).get("cameraId");
        else if (observableValue == null || ((String) observableValue).isEmpty()) return "";

        return (String) observableValue;

    }

    /**
     * parseBoolean does not throw; it is true only for "true" in any letter case, and false for
     * null or any other text.
     */
    public final boolean isTargetValueTrue() {
        try {
            return Boolean.parseBoolean(targetValue);
        } catch (Exception e) {
            return false;
        }
    }

    /** A motion condition waits for detected motion (the warning state) when its target value is true. */
    public final boolean isTriggered() {
        return isTargetValueTrue();
    }


    public final String getObservableString() {
        if (observableValue instanceof String)
            return (String) observableValue;

        return "";
    }

    /**
     * targetValue is read as a string of day digits 1 to 7, e.g. "135", and passed to formatDays.
     */
    public final String describeTarget(final Context context) {
        return formatDays(context, targetValue.toCharArray());
    }

    /**
     * polyId may be stored as a String (by buildCameraPerimeter) or as a Number (after JSON
     * parsing), so both are accepted. A Number is truncated by intValue, e.g. 3.0 gives 3.
     */
    public final Integer getPolyId() {
        try {
            Object obj = observableValue instanceof Map ? ((Map<?, ?>) observableValue).get("polyId") : null;
            if (obj == null) return null;
            if (obj instanceof Number) return ((Number) obj).intValue();
            if (obj instanceof String) return Integer.parseInt((String) obj);
            return Integer.parseInt(obj.toString());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same decoding as getPolyId, applied to the lineId entry written by buildCameraLinecross.
     */
    public final Integer getLineId() {
        try {
            Object obj = observableValue instanceof Map ? ((Map<?, ?>) observableValue).get("lineId") : null;
            if (obj == null) return null;
            if (obj instanceof Number) return ((Number) obj).intValue();
            if (obj instanceof String) return Integer.parseInt((String) obj);
            return Integer.parseInt(obj.toString());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Any map value is turned into text with String.valueOf; a missing key, a null value or a
     * non-map observable gives "".
     */
    public final String getMapValue(final String key) {
        if (observableValue instanceof Map) {
            Object value = ((Map<?, ?>) observableValue).get(key);
            return value != null ? String.valueOf(value) : "";
        }
        return "";
    }

    /**
     * When both keys are present, nodeId wins over cameraId. A plain String observable is returned
     * as it is, and a null entry becomes "".
     */
    public final String getNodeIdOrCameraId() {
        if (observableValue == null) return "";
        String res = "";
        if (observableValue instanceof LinkedHashMap) {
            if (((LinkedHashMap) observableValue).containsKey("nodeId")) {
                res = (String) ((LinkedHashMap) observableValue).get("nodeId");
            } else if (((LinkedHashMap) observableValue).containsKey("cameraId")) {
                res = (String) ((LinkedHashMap) observableValue).get("cameraId");
            }
        } else if (observableValue instanceof LinkedTreeMap) {
            if (((LinkedTreeMap) observableValue).containsKey("nodeId")) {
                res = (String) ((LinkedTreeMap) observableValue).get("nodeId");
            } else if (((LinkedTreeMap) observableValue).containsKey("cameraId")) {
                res = (String) ((LinkedTreeMap) observableValue).get("cameraId");
            }
        } else if (observableValue instanceof String) return (String) observableValue;
        return res == null ? "" : res;
    }

    /**
     * For a plain String observable, the whole string is returned as the property id.
     */
    public final String getPropertyId() {
        if (observableValue == null) return "";
        String res = "";
        if (observableValue instanceof LinkedHashMap)
            res = (String) ((LinkedHashMap) observableValue).get("propertyId");
        else if (observableValue instanceof LinkedTreeMap)
            res = (String) ((LinkedTreeMap) observableValue).get("propertyId");
        else if (observableValue instanceof String) return (String) observableValue;
        return res == null ? "" : res;
    }

    public final String getTargetValue() {
        return targetValue;
    }

    public final String getTargetValueOrEmpty() {
        return targetValue == null ? "" : targetValue;
    }

    public final String getVariableTitle() {
        return variableTitle;
    }

    /**
     * Splits "HHMM~HHMM" into four numbers, e.g. "0830~1745" becomes "08301745", then "08 30 17 45
     * ", then [8, 30, 17, 45].
     */
    public final Integer[] getTimeRangeParts() {
        if (targetValue == null) return new Integer[0];
        String timeRange = targetValue.replaceAll("~", "");
        String formattedRange = timeRange.replaceAll("(..)", "$1 ");
        // String.split drops the trailing empty piece left by the last space, so a well-formed
        // value gives exactly four parts.
        String[] parts = formattedRange.split(" ");
        // Any other length, e.g. from "830~1745", gives an empty array instead of misaligned
        // numbers.
        if (parts.length != 4) return new Integer[0];
        Integer[] result = new Integer[4];

        for (int idx = 0; idx < parts.length; idx++) {
            try {
                result[idx] = Integer.parseInt(parts[idx]);
            } catch (NumberFormatException na) {
                return new Integer[0];
            }
        }
        return result;
    }

    /**
     * Formats "0830~1745" as "08:30 - 17:45", and as just "08:30" when start and end are equal.
     */
    public final String getTimeRangeText() {
        // Target value is expected as "HHMM~HHMM"
        String value = targetValue;
        if (value == null || value.isEmpty() || value.length() < 8)
            value = "0000~0000";

        // The first four characters are the start; everything after the fifth character (the
        // tilde) is taken as the end.
        String startPart = value.substring(0, "HHMM".length());
        String endPart = value.substring("HHMM~".length());

        String startFormatted = startPart.substring(0, "HH".length()) + ":" + startPart.substring("HH".length());

        // Equal start and end means a single moment, so only one time is shown.
        if (startPart.equals(endPart)) return startFormatted;

        return startFormatted +
                " - " +
                endPart.substring(0, "HH".length()) +
                ":" +
                endPart.substring("HH".length());

    }

    /**
     * Turns day digits into zero-based indices, e.g. "135" gives [0, 2, 4].
     */
    public final Integer[] getTargetIndices() {
        if (targetValue.isEmpty()) return new Integer[0];

        final char[] digits = targetValue.toCharArray();
        final Integer[] results = new Integer[digits.length];

        for (int idx = 0; idx < digits.length; idx++) {
            try {
                // A character that is not a digit leaves a null entry at that position, so the
                // array keeps the same length as the string.
                results[idx] = Integer.parseInt(String.valueOf(digits[idx])) - 1;
            } catch (NumberFormatException na) {

            }
        }
        return results;
    }

    /**
     * Walks ActivityUtils.weekdayNames in order and collects the position of every name found in
     * the calendar's days, so the indices come out ascending in that list's order.
     */
    public final ArrayList<Integer> getSelectedDayIndices() {
        if (targetTime == null) return new ArrayList<>();

        List<String> allDayNames = ActivityUtils.weekdayNames();
        List<String> selectedDays = targetTime.getDaysOfWeek();
        ArrayList<Integer> selectedIndices = new ArrayList<>();

        int idx = 0;
        do {
            // The loop ends only here, once every weekday name has been checked.
            if (idx >= allDayNames.size()) return selectedIndices;
            if (selectedDays.contains(allDayNames.get(idx))) selectedIndices.add(idx);
            idx++;
        } while (true);
    }

    public final List<DeviceTemplate> getDeviceTemplateList() {
        return deviceTemplates == null ? new ArrayList<>() : deviceTemplates;
    }

    /**
     * Without a calendar the duration is 0.
     */
    public final long getDuration() {
        return targetTime == null ? 0L : targetTime.getDurationMinutes();
    }

    /**
     * A null observable is read as the TIME_OF_DAY kind.
     */
    public final String getObservableKind() {
        return observableValue == null ? "TIME_OF_DAY" : (String) observableValue;
    }

    public final String getTargetValueRaw() {
        return targetValue;
    }

    /**
     * Reads holdInterval from either map type. The empty string stored for a "0" interval, and a
     * missing key, both fail parseInt and give 0.
     */
    public final Integer getHoldInterval() {
        try {
            if (observableValue instanceof LinkedHashMap)
                return Integer.parseInt((String) ((LinkedHashMap) observableValue).get("holdInterval"));
            else if (observableValue instanceof LinkedTreeMap)
                return Integer.parseInt((String) ((LinkedTreeMap) observableValue).get("holdInterval"));
        } catch (NumberFormatException e) {
        }
        // Also reached when observableValue is a plain String or null.
        return 0;
    }

    /**
     * Turns the selected weekday indices back into one-based digits, e.g. [0, 2] becomes "13", and
     * formats them with formatDays.
     */
    public final String getDaysText(final Context context) {
        StringBuilder sb = new StringBuilder();

        for (final Integer index : getSelectedDayIndices()) sb.append(index + 1);

        return formatDays(context, sb.toString().toCharArray());
    }

    public final String getStartTime() {
        return targetTime != null ? targetTime.getStartTime() : null;
    }

    /**
     * Static accessor used by Builder to read the camera list of the enclosing condition.
     */
    public static List getCameras(Condition condition) {
        return condition.cameras;
    }

    public static void setCameras(Condition condition, List value) {
        condition.cameras = value;
    }

    public final String getFirstWarning() {
        // Only the first warning's message is shown; "" when there are none.
        return hasValidationWarnings() ? validationWarnings.get(0).getMessage() : "";
    }

    public final boolean hasValidationWarnings() {
        return validationWarnings == null || validationWarnings.isEmpty() ? false : true;
    }

    public final void setValidationWarnings(List value) {
        validationWarnings = value;
    }

    public final void setVariableTitle(String value) {
        variableTitle = value;
    }

    /**
     * Builds the day text for a digit string where 1 to 7 index the days_short array.
     */
    public static String formatDays(final Context context, char[] charArray) {

        String[] names = context.getResources().getStringArray(R.array.days_short);
        StringBuilder activeDayBuffer = new StringBuilder();

        // Any seven digits count as every day; they are not checked for duplicates.
        if (charArray.length == 7) return activeDayBuffer.append(context.getString(R.string.every_day)).toString();
        char[] charArrayClone = charArray.clone();
        // The digits are sorted on a clone, so "21543" also matches the weekday text while the
        // caller's array keeps its order.
        Arrays.sort(charArrayClone);
        String sortedArray = new String(charArrayClone);

        if (sortedArray.equals("12345")) return context.getString(R.string.weekday_full);
        if (sortedArray.equals("67")) return context.getString(R.string.weekend_full);

        int iterIndex = 0;

        // Otherwise lists short names in the given order, e.g. "31" gives names[2] then names[0],
        // separated by ", ".
        while (iterIndex < charArray.length) {
            int idx = Integer.parseInt(String.valueOf(charArray[iterIndex])) - 1;

            activeDayBuffer.append(names[idx]);

            if (iterIndex < charArray.length - 1)  activeDayBuffer.append(", ");

            iterIndex += 1;
        }

        return activeDayBuffer.toString();

    }

    public String toString() {
        return " " + this.sourceType + " " + this.targetValue + " " + this.observableValue;
    }

    /**
     * Calendar part of a TIME_CALENDAR condition: a set of weekday names plus time intervals, of
     * which only the first is read.
     */
    public static class TargetTime implements Serializable {

        private List<String> daysOfWeek;
        private List<TimeInterval> timeIntervals;

        public final List getDaysOfWeek() {
            return daysOfWeek == null ? new ArrayList<>() : daysOfWeek;
        }

        /**
         * Rewrites each element of the passed list in place through ToUpperCaseOperator and then
         * keeps that same list, so the caller's list is changed too.
         */
        public final void setDaysOfWeek(List value) {
            value.replaceAll(new ToUpperCaseOperator());
            daysOfWeek = value;
        }

        /**
         * Returns the first interval's validated start time, or "00:00" when there is no interval.
         */
        public final String getStartTime() {
            if (timeIntervals == null) return "00:00";
            Stream stream = timeIntervals.stream();
            return ((TimeInterval) stream.findFirst().orElse(new TimeInterval("00:00", 0))).getStartTime();
        }

        /**
         * Replaces any existing intervals, so the calendar always holds exactly one after this
         * call.
         */
        public final void setTimeInterval(long durationMinutes, String startTime) {
            if (timeIntervals == null) timeIntervals = new ArrayList();
            timeIntervals.clear();
            timeIntervals.add(new TimeInterval(startTime, durationMinutes));
        }

        /**
         * Returns the first interval's clamped duration; 0 when there are no intervals.
         */
        public final long getDurationMinutes() {
            if (timeIntervals == null) return 0L;
            Stream stream = timeIntervals.stream();
            return ((TimeInterval) stream.findFirst().orElse(new TimeInterval("00:00", 0L))).getDurationMinutes();
        }

        /**
         * Immutable start time and length in minutes. The getters clean up bad values, while
         * equals and hashCode compare the raw fields.
         */
        public static final class TimeInterval extends HashUtil implements Serializable {

            private final long durationMinutes;
            private final String startTime;

            public final String getStartTime() {
                // Only 24-hour "HH:MM" with two-digit hours passes, so "7:30" or "24:00" is shown
                // as "00:00".
                Pattern pattern = Pattern.compile("^(0[0-9]|1[0-9]|2[0-3]):[0-5][0-9]$");
                return pattern.matcher(startTime).matches() ? startTime : "00:00";
            }

            public final long getDurationMinutes() {
                // Negative durations read as 0.
                return durationMinutes < 0 ? 0L : durationMinutes;
            }

            public String toString() {
                // Pairs each name with the value at the same position in the array below, giving
                // e.g. "TimeInterval[startTime=08:00, durationMinutes=30]".
                String[] keys = "startTime;durationMinutes".isEmpty() ? new String[0] : "startTime;durationMinutes".split(";");

                Object[] values = new Object[]{startTime, durationMinutes};

                StringBuilder objectBuilder = new StringBuilder();

                objectBuilder.append(getClass().getSimpleName());
                objectBuilder.append("[");

                for (int idx = 0; idx < keys.length; ++idx) {
                    objectBuilder.append(keys[idx]);
                    objectBuilder.append("=");
                    objectBuilder.append(values[idx]);
                    if (idx != keys.length - 1) objectBuilder.append(", ");
                }

                objectBuilder.append("]");

                return objectBuilder.toString();
            }

            public int hashCode() {
                // Built from the same two raw fields that equals compares, so equal intervals hash
                // the same.
                int result = (31 * Long.hashCode(durationMinutes) + Objects.hashCode(startTime));
                return result;
            }

            /**
             * Compares the raw stored values, so "7:30" and "00:00" are different even though
             * getStartTime returns "00:00" for both.
             */
            public boolean equals(Object obj) {
                if (this == obj) return true;

                if (!(obj instanceof TimeInterval)) return false;

                TimeInterval targetInterval = (TimeInterval) obj;

                if (durationMinutes != targetInterval.durationMinutes) {
                    return false;
                }
                if (!Objects.equals(startTime, targetInterval.startTime)) {
                    return false;
                }
                return true;
            }

            public TimeInterval(String startTime, long durationMinutes) {
                super();
                this.startTime = startTime;
                this.durationMinutes = durationMinutes;
            }

        }

    }

    /**
     * Inner class, so each Builder writes straight into the one Condition that builder() created
     * with it. Fields a build method does not set keep whatever an earlier call on the same
     * builder left.
     */
    public class Builder {

        public final Condition getCondition() {
            return Condition.this;
        }

        /** The condition the build calls filled: callers finish a builder with build(). */
        public final Condition build() {
            return Condition.this;
        }

        /**
         * days is a digit string such as "135", the format read by getTargetIndices and
         * describeTarget.
         */
        public final void buildTimeWeekdays(final String days) {

            comparison = "EQ";

            sourceType = ConditionType.TIME;

            setTargetValue(Condition.this, days);

            setObservableValue(Condition.this, "DAY_OF_WEEK");

        }


        /**
         * Targets a group by id, always with the ON_OFF control type; states becomes the target
         * value.
         */
        public final void buildDeviceGroup(final String groupId, final String states) {

            comparison = "EQ";

            setTargetValue(Condition.this, states);

            sourceType = ConditionType.DEVICE_GROUP;

            setObservableValue(Condition.this, new LinkedHashMap());

            ((LinkedHashMap) getObservableValue(Condition.this)).put("groupId", groupId);

            ((LinkedHashMap) getObservableValue(Condition.this)).put("controlType", "ON_OFF");

        }


        /**
         * Leaves comparison and targetValue unchanged.
         */
        public final void buildCameraPerimeter(final String cameraId, final String polyId) {

            sourceType = ConditionType.CAMERA_PERIMETER;

            setObservableValue(Condition.this, new LinkedHashMap());

            ((LinkedHashMap) getObservableValue(Condition.this)).put("cameraId", cameraId);

            // polyId is stored only if it contains a non-whitespace character, so "  " leaves no
            // key and getPolyId returns null.
            if (polyId != null && polyId.codePoints().anyMatch(cod -> !Character.isWhitespace(cod)))
                ((LinkedHashMap) getObservableValue(Condition.this)).put("polyId", polyId);


        }

        public final void buildCameraLinecross(final String cameraId, final String lineId) {

            sourceType = ConditionType.CAMERA_LINECROSS;

            setObservableValue(Condition.this, new LinkedHashMap());

            ((LinkedHashMap) getObservableValue(Condition.this)).put("cameraId", cameraId);

            // Unlike polyId, only an empty string is skipped here; whitespace-only text is stored.
            if (lineId != null && !lineId.isEmpty()) ((LinkedHashMap) getObservableValue(Condition.this)).put("lineId", lineId);

        }


        /**
         * Any camera source type with just a camera id; comparison and targetValue are left as
         * they were.
         */
        public final void buildCameraSource(final String cameraId, final ConditionType type) {

            sourceType = type;

            setObservableValue(Condition.this, new LinkedHashMap());

            ((LinkedHashMap) getObservableValue(Condition.this)).put("cameraId", cameraId);

        }

        /**
         * Makes a phrase condition that is still a template, tied to a device purpose that
         * defaults to SMART_SPEAKER when none is given.
         */
        public final void buildPhraseTemplate(final String phrase, final String purpose) {

            setETemplate(Condition.this, ETemplate.TEMPLATE);

            setDevicePurpose(Condition.this, purpose == null ? "SMART_SPEAKER" : purpose);

            sourceType = ConditionType.PHRASE_ACTIVATION;

            setObservableValue(Condition.this, phrase);

            comparison = "EQ";
        }


        public final void buildPhraseActivation(final String phrase) {

            sourceType = ConditionType.PHRASE_ACTIVATION;

            setObservableValue(Condition.this, phrase);

            comparison = "EQ";
        }


        /**
         * Binds a concrete device property: the controller and node come from the device, and the
         * property id and kind come from the arguments.
         */
        public final void buildDeviceProperty(final Device device, final String value, final String propertyId, final String operator, final String holdInterval, final String propertyKind) {

            comparison = operator;

            setTargetValue(Condition.this, value);

            sourceType = ConditionType.DEVICE_PROPERTY;

            setObservableValue(Condition.this, new LinkedHashMap());

            ((LinkedHashMap) getObservableValue(Condition.this)).put("controllerId", device.controllerId);

            ((LinkedHashMap) getObservableValue(Condition.this)).put("nodeId", device.nodeId);

            ((LinkedHashMap) getObservableValue(Condition.this)).put("propertyId", propertyId);

            ((LinkedHashMap) getObservableValue(Condition.this)).put("propertyKind", propertyKind);

            // "0" is stored as an empty string, which getHoldInterval reads back as 0.
            if (!holdInterval.equals("0")) {

                ((LinkedHashMap) getObservableValue(Condition.this)).put("holdInterval", holdInterval);

            } else ((LinkedHashMap) getObservableValue(Condition.this)).put("holdInterval", "");

        }


        /**
         * Records the candidate templates. Exactly one candidate binds the condition at once; zero
         * or several leave an empty map and TEMPLATE until applyDevice picks one.
         */
        public final void buildDeviceTemplate(final String state, final String operator, final String purpose, final List templates, final String kind) {

            comparison = operator;

            setTargetValue(Condition.this, state);

            sourceType = ConditionType.DEVICE_PROPERTY;

            setObservableValue(Condition.this, new LinkedHashMap());

            setDevicePurpose(Condition.this, purpose);

            setDeviceKind(Condition.this, kind);

            setDeviceTemplates(Condition.this, templates);

            if (hasSingleDevice()) {

                ((LinkedHashMap) getObservableValue(Condition.this)).put("controllerId", ((DeviceTemplate) getDeviceTemplates(Condition.this).get(0)).controllerId);

                ((LinkedHashMap) getObservableValue(Condition.this)).put("nodeId", ((DeviceTemplate) getDeviceTemplates(Condition.this).get(0)).getNodeId());

                ((LinkedHashMap) getObservableValue(Condition.this)).put("propertyId", ((DeviceTemplate) getDeviceTemplates(Condition.this).get(0)).getPropertyId());

                ((LinkedHashMap) getObservableValue(Condition.this)).put("propertyKind", ((DeviceTemplate) getDeviceTemplates(Condition.this).get(0)).getPropertyKind());

                setETemplate(Condition.this, ETemplate.TEMPLATE_WITH_DEVICE);

            } else {

                setETemplate(Condition.this, ETemplate.TEMPLATE);

            }

        }

        /**
         * Stores operator in targetValue and leaves comparison unchanged. Only a single camera is
         * bound right away, and its holdInterval is stored as given, without the "0" conversion
         * used elsewhere.
         */
        public final void buildCameraTemplate(final List templates, final String purpose, final String operator, final String holdInterval) {

            sourceType = ConditionType.CAMERA_MOTION;

            setCameras(Condition.this, templates);

            setDevicePurpose(Condition.this, purpose);

            setTargetValue(Condition.this, operator);

            setObservableValue(Condition.this, new LinkedHashMap());

            if (hasSingleCamera()) {

                CameraTemplate t = (CameraTemplate) getCameras(Condition.this).get(0);

                ((LinkedHashMap) getObservableValue(Condition.this)).put("cameraId", t.getCameraId());

                ((LinkedHashMap) getObservableValue(Condition.this)).put("holdInterval", holdInterval);

                setETemplate(Condition.this, ETemplate.TEMPLATE_WITH_DEVICE);

            } else {

                setETemplate(Condition.this, ETemplate.TEMPLATE);

            }

        }

        /**
         * kind becomes the target value; a null holdInterval leaves the key out, and "0" is stored
         * as "".
         */
        public final void buildCameraMotion(final String cameraId, final String kind, final String holdInterval) {

            comparison = "EQ";

            setTargetValue(Condition.this, kind);

            sourceType = ConditionType.CAMERA_MOTION;

            setObservableValue(Condition.this, new LinkedHashMap());

            ((LinkedHashMap) getObservableValue(Condition.this)).put("cameraId", cameraId);

            if (holdInterval != null) {

                if (!holdInterval.equals("0")) {

                    ((LinkedHashMap) getObservableValue(Condition.this)).put("holdInterval", holdInterval);

                } else {

                    ((LinkedHashMap) getObservableValue(Condition.this)).put("holdInterval", "");

                }

            }

        }


        /**
         * The variable id is the observed value, and the name is what it is compared against using
         * operator.
         */
        public final void buildHouseVariable(final String variableName, final String operator, final String variableId) {

            sourceType = ConditionType.HOUSE_VARIABLE;

            setObservableValue(Condition.this, variableId);

            setTargetValue(Condition.this, variableName);

            comparison = operator;

        }

        /**
         * Pads each part to two digits, e.g. (8, 5, 17, 30) gives "0805~1730", the shape read by
         * getTimeRangeText and getTimeRangeParts.
         */
        public final void buildTimeOfDay(final int fromHh, final int fromMm, final int toHh, final int toMm) {

            sourceType = ConditionType.TIME;

            comparison = "EQ";

            setObservableValue(Condition.this, "TIME_OF_DAY");

            setTargetValue(Condition.this, String.format("%02d", fromHh) + String.format("%02d", fromMm) + "~" + String.format("%02d", toHh) + String.format("%02d", toMm));

        }

        /**
         * timeValue is stored as it is, and kind becomes the observed string.
         */
        public final void buildTimeRange(final String timeValue, final String kind) {
            sourceType = ConditionType.TIME;

            comparison = "EQ";

            setTargetValue(Condition.this, timeValue);

            setObservableValue(Condition.this, kind);

        }

        /**
         * Creates a fresh TargetTime on each call with one interval and the given days, whose
         * names are rewritten in place by setDaysOfWeek.
         */
        public final void buildTimeCalendar(final String startTime, final long duration, final List daysOfWeek) {

            sourceType = ConditionType.TIME_CALENDAR;

            setTargetTime(Condition.this, new TargetTime());

            getTargetTime(Condition.this).setTimeInterval(duration, startTime);

            getTargetTime(Condition.this).setDaysOfWeek(daysOfWeek);

        }

    }

    /**
     * The Condition is reachable only through the returned Builder's getCondition.
     */
    public static Condition.Builder builder() {
        return new Condition().new Builder();
    }

    public static Object getObservableValue(Condition condition) {
        return condition.observableValue;
    }

    /**
     * Takes a Serializable, so only serializable values such as String or LinkedHashMap can be
     * stored here.
     */
    public static void setObservableValue(Condition condition, Serializable value) {
        condition.observableValue = value;
    }

    public static TargetTime getTargetTime(Condition condition) {
        return condition.targetTime;
    }

    public static void setTargetTime(Condition condition, TargetTime value) {
        condition.targetTime = value;
    }

    public static List getDeviceTemplates(Condition condition) {
        return condition.deviceTemplates;
    }

    public static void setDeviceTemplates(Condition condition, List value) {
        condition.deviceTemplates = value;
    }

    public static void setDevicePurpose(Condition condition, String value) {
        condition.devicePurpose = value;
    }

    public static void setDeviceKind(Condition condition, String value) {
        condition.deviceKind = value;
    }

    public static void setETemplate(Condition condition, ETemplate value) {
        condition.eTemplate = value;
    }

    public static void setTargetValue(Condition condition, String value) {
        condition.targetValue = value;
    }

}
