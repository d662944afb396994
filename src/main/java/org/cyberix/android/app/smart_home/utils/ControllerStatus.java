/*
 * Holds the controller status enum: each status with its name string and a string resource id used
 * for display; each name string equals the constant's own name.
 */
package org.cyberix.android.app.smart_home.utils;

import org.cyberix.android.app.smart_home_services.R;

public final class ControllerStatus {

    public enum Statuses {
        CONNECTED("CONNECTED", R.string.controller_active),
        DISCONNECTED("DISCONNECTED", R.string.unavailable),
        SYNC_IN_PROGRESS("SYNC_IN_PROGRESS", R.string.synchronization),
        REMOVING("REMOVING", R.string.status_removing),
        FAILED("FAILED", R.string.status_not_working),
        VIRTUAL("VIRTUAL", R.string.virtual_string),
        NEW("NEW", R.string.new_string),
        BACKUP_IN_PROGRESS("BACKUP_IN_PROGRESS", R.string.backup_string);

        private final int statusString;
        private final String status;

        private Statuses(String status, int string) {
            this.status = status;
            this.statusString = string;
        }

        /**
         * Static form of getStatus that returns the same name string.
         */
        public static String statusOf(Statuses statuses) {
            return statuses.status;
        }

        /**
         * The status whose name string equals the server's status text; a missing or unknown
         * text reads as DISCONNECTED, so such a remote shows as unavailable.
         */
        public static Statuses fromName(String name) {
            for (Statuses statuses : values()) {
                if (statuses.status.equals(name)) {
                    return statuses;
                }
            }
            return DISCONNECTED;
        }

        public String getStatus() {
            return this.status;
        }

        public int getStatusString() {
            return this.statusString;
        }

        /**
         * Only DISCONNECTED counts as inactive, matched by its name string; FAILED, REMOVING and every
         * other status return true.
         */
        public boolean isActive() {
            return !(this.getStatus().equals("DISCONNECTED"));
        }
    }
}
