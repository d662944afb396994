/*
 * Holds a weekly recording schedule as seven per-day lists of time ranges, Monday to Sunday. Both
 * constructors end with normalizeDays so no day list is null, which getAllDays and toJson rely on.
 * RecordTimeRange keeps each bound as text, either a plain integer or an hours:minutes:seconds
 * string, and toJsonArray decides per bound whether to write a JSON number or a JSON string.
 * toJson then builds one object keyed by lowercase day names.
 */
package org.cyberix.android.iotapi.entity.camera;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import android.util.Pair;

public class CameraRecordScheduler implements Serializable {
    private List<RecordTimeRange> monday;
    private List<RecordTimeRange> tuesday;
    private List<RecordTimeRange> wednesday;
    private List<RecordTimeRange> thursday;
    private List<RecordTimeRange> friday;
    private List<RecordTimeRange> saturday;
    private List<RecordTimeRange> sunday;

    public CameraRecordScheduler() {
        normalizeDays();
    }

    // weekdays holds day digits: '1' is Monday ... '7' is Sunday
    public CameraRecordScheduler(RecordTimeRange detectionTime, String weekdays) {
        // A null weekdays throws here; characters outside '1' to '7' are ignored, so "135" fills
        // Monday, Wednesday and Friday and normalizeDays empties the rest.
        for (char c : weekdays.toCharArray()) {
            // List.of makes an unmodifiable list and throws on a null detectionTime.
            List<RecordTimeRange> times = List.of(detectionTime);

            switch (c) {
                case '1':monday = times; break;
                case '2': tuesday = times; break;
                case '3': wednesday = times; break;
                case '4': thursday = times; break;
                case '5': friday = times; break;
                case '6': saturday = times; break;
                case '7': sunday = times; break;
            }
        }
        normalizeDays();
    }

    public static class RecordTimeRange implements Serializable {
        private static final String TIME_FORMAT = "%02d:%02d";
        private static final String TIME_FORMAT_WITH_SECONDS = "%02d:%02d:00";

        private final String from;
        private final String to;

        /**
         * Reads only the first two colon-separated fields, so "08:30:00" gives (8, 30) and "7"
         * gives (7, 0); null, empty or unparseable text such as "ab" gives (0, 0).
         */
        public static Pair<Integer, Integer> parseTime(String time) {
            int hours = 0, minutes = 0;
            try {
                if (time == null || time.isEmpty())
                    return new Pair<>(hours, minutes);

                String[] parts = time.split(":");
                hours = Integer.parseInt(parts[0].trim());
                if (parts.length >= 2)
                    minutes = Integer.parseInt(parts[1].trim());
            } catch (Exception e) {
                return new Pair<>(0, 0);
            }
            return new Pair<>(hours, minutes);
        }

        /**
         * Present only when from is a plain integer such as "5"; the "08:30:00" form or null make
         * parseInt throw, giving empty.
         */
        public final Optional<Integer> getFromOptional() {
            try {
                return Optional.of(Integer.parseInt(from));
            } catch (NumberFormatException e) {
                return Optional.empty();
            }
        }

        /**
         * Stores decimal text, so both bounds later parse back as integers and are written as JSON
         * numbers.
         */
        public RecordTimeRange(int from, int to) {
            this.from = String.valueOf(from);
            this.to = String.valueOf(to);
        }

        /**
         * Pads hours and minutes and adds zero seconds: (8, 30) becomes "08:30:00", which
         * toJsonArray writes as a JSON string.
         */
        public RecordTimeRange(Pair<Integer, Integer> from, Pair<Integer, Integer> to) {
            this.from = String.format(TIME_FORMAT_WITH_SECONDS, from.first, from.second);
            this.to = String.format(TIME_FORMAT_WITH_SECONDS, to.first, to.second);
        }

        public final Pair<Integer, Integer> getFromTime() {
            return parseTime(from);
        }

        public final Optional<Integer> getToOptional() {
            try {
                return Optional.of(Integer.parseInt(to));
            } catch (NumberFormatException e) {
                return Optional.empty();
            }
        }

        public final Pair<Integer, Integer> getToTime() {
            return parseTime(to);
        }

        public static String getFrom(RecordTimeRange recordTimeRange) {
            return recordTimeRange.from;
        }

        public static String getTo(RecordTimeRange recordTimeRange) {
            return recordTimeRange.to;
        }
    }

    /**
     * Replaces only null days with an immutable empty list, so repeated calls change nothing.
     */
    public final void normalizeDays() {
        if (monday == null) monday = Collections.emptyList();
        if (tuesday == null) tuesday = Collections.emptyList();
        if (wednesday == null) wednesday = Collections.emptyList();
        if (thursday == null) thursday = Collections.emptyList();
        if (friday == null) friday = Collections.emptyList();
        if (saturday == null) saturday = Collections.emptyList();
        if (sunday == null) sunday = Collections.emptyList();
    }

    // Numeric bounds are written as JSON numbers, everything else as strings
    public static JsonArray toJsonArray(List<RecordTimeRange> recordTimeRangeList) {
        JsonArray result = new JsonArray();

        // For example ranges (5, 10) and (8,30)-(17,0) give
        // [{"from":5,"to":10},{"from":"08:30:00","to":"17:00:00"}]; an empty list gives [].
        for (RecordTimeRange timeRange : recordTimeRangeList) {
            JsonObject timeItem = new JsonObject();

            Optional<Integer> fromOpt = timeRange.getFromOptional();
            if (fromOpt.isPresent()) {
                timeItem.addProperty("from", fromOpt.get());
            } else
                timeItem.addProperty("from", RecordTimeRange.getFrom(timeRange));

            Optional<Integer> toOpt = timeRange.getToOptional();
            if (toOpt.isPresent()) {
                timeItem.addProperty("to", toOpt.get());
            } else
                timeItem.addProperty("to", RecordTimeRange.getTo(timeRange));

            result.add(timeItem);
        }

        return result;
    }

    /**
     * Monday-to-Sunday order; List.of throws if any day is still null.
     */
    public final List<List<RecordTimeRange>> getAllDays() {
        return List.of(monday, tuesday, wednesday, thursday, friday, saturday, sunday);
    }

    /**
     * Every day key is written, with [] for a day without ranges.
     */
    public final String toJson() {
        JsonObject weekly = new JsonObject();
        weekly.add("monday", toJsonArray(monday));
        weekly.add("tuesday", toJsonArray(tuesday));
        weekly.add("wednesday", toJsonArray(wednesday));
        weekly.add("thursday", toJsonArray(thursday));
        weekly.add("friday", toJsonArray(friday));
        weekly.add("saturday", toJsonArray(saturday));
        weekly.add("sunday", toJsonArray(sunday));
        return new Gson().toJson(weekly);
    }
}
