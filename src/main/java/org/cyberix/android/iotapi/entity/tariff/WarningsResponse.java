/*
 * Wraps server warnings behind null-tolerant reads: a missing list becomes an empty list, missing
 * texts become empty strings, and a present list is exposed read-only.
 */
package org.cyberix.android.iotapi.entity.tariff;

import java.util.Collections;
import java.util.List;

public class WarningsResponse {


    private List<Warning> warnings;

    public final List<Warning> getWarnings() {
        return warnings != null ? Collections.unmodifiableList(warnings) : Collections.emptyList();
    }


    public static class Warning {
        private String description;
        private String title;
        private String warningType;

        public final String getDescription() {
            return description != null ? description: "";
        }

        public final String getTitle() {
            return title != null ? title : "";
        }

        /**
         * Case-insensitive substring test, so a null type gives false, while "has_no_cameras" or
         * "X_HAS_NO_CAMERAS_Y" gives true.
         */
        public final boolean isHasNoCameras() {
            return (warningType != null ? warningType : "")
                    .toUpperCase()
                    .contains("HAS_NO_CAMERAS");
        }
    }
}
