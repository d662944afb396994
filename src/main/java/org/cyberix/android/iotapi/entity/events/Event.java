/*
 * Represents a feed event with its origin, message, display color, level and optional camera
 * links, and sorts events newest first through compareTo. isMotionAlert treats an event as
 * motion-related when its type matches a fixed set of types, or else when its message contains
 * certain keywords. LinkObj getters turn missing strings into placeholders. In remote mode,
 * LinkObj rebuilds photo links on the remote server URL read from shared settings through
 * SslSocketFactoryProvider.
 */
package org.cyberix.android.iotapi.entity.events;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.network2.SslSocketFactoryProvider;

public class Event implements Comparable {

    public String id;
    public String icon_name;
    public String origin_id;
    public String origin_type;
    public String house_id;
    public String user_id;
    public String message;

    private String color;
    private List<LinkObj> links;
    private String section_type;
    private String level;
    private final String type;

    /**
     * Creation time in epoch milliseconds; it may be null, and getCreatedAtMillis then reports 0.
     */
    private final Long created_at_millis;

    public boolean isNewGuard;

    //видимость в списке
    public boolean isVisible = true;

    public Event(final  String type,final   Long created_at_millis) {
        this.type = type;
        this.created_at_millis = created_at_millis;
    }

    /**
     * Matches the type exactly and case-sensitively against a fixed set of camera and person event
     * type strings.
     */
    public static boolean isMotionEventType(final  String type) {
        return type.equals("camera_motion_detected")
                || type.equals("camera_linecross_detected")
                || type.equals("camera_perimeter_event_detected")
                || type.equals("camera_perimeter_cross_detected")
                || type.equals("camera_perimeter_inside_detected")
                || type.equals("person_event")
                || type.equals("camera_person_detected")
                || type.equals("camera_sabotage_detected")
                || type.equals("camera_sound_high_detected");
    }

    /** True when the first link carries a snapshot photo to show in the row. */
    public final boolean hasPreview() {
        List list = getLinks();
        return !list.isEmpty() && !((LinkObj) list.get(0)).getMobileLinkPhoto().isEmpty();
    }

    public final List getLinks() {
        return links != null
                ? links : new ArrayList();
    }

    /**
     * On the first read of a null color, stores PRIMARY in the field itself, so every later read
     * returns PRIMARY without checking again.
     */
    public final String getColor() {
        if (color == null) {
            color = "PRIMARY";
        }
        return color;
    }

    public final Long getCreatedAtMillis() {
        return created_at_millis != null
                ? created_at_millis : 0L;
    }

    /**
     * Compares the other event's time with this one's, which reverses natural order. An event at
     * 2000 sorts before one at 1000, so a sorted list begins with the newest event.
     */
    @Override
    public final int compareTo(final Object o) {
        return ((Event) o).getCreatedAtMillis().compareTo(getCreatedAtMillis());
    }

    public static class LinkObj {

        private String cameraId;
        private String cameraTitle;
        private String mobileLinkPhoto;
        private String mobileLinkVideo;

        private String linkVideo;
        private String startTime;

        /**
         * TextUtils.isEmpty covers both null and "", so callers always get a non-null id.
         */
        public final String getCameraId() {
            if (TextUtils.isEmpty(cameraId)) {
                return "";
            } else {
                return cameraId;
            }
        }

        /**
         * In remote mode, only the path of the stored link is kept and appended to the
         * remote_server_url preference. For example, a link whose path is /p/1.jpg becomes that
         * preference value followed by /p/1.jpg, and the original host and query are dropped. If
         * the preference is missing, the bare path is returned.
         */
        public final String getMobileLinkPhoto() {
            if (TextUtils.isEmpty(mobileLinkPhoto)) {
                return "";
            } else {
                if (SslSocketFactoryProvider.deviceSettings.getRemoteAccess()) {
                    return SslSocketFactoryProvider.deviceSettings.authPrefs.getString("remote_server_url", "")
                            .concat(Uri.parse(mobileLinkPhoto).getPath());
                }

                return mobileLinkPhoto;
            }

        }


        /** The video link for the mobile app's player; "" when unset. */
        public final String getMobileLinkVideo() {
            return TextUtils.isEmpty(mobileLinkVideo) ? "" : mobileLinkVideo;
        }

        public final String getLinkVideo() {
            if (TextUtils.isEmpty(linkVideo)) {
                return "";
            } else {
                return linkVideo;
            }
        }

        /**
         * Returns a single space rather than an empty string when startTime is unset, unlike the
         * other LinkObj getters.
         */
        public final String getStartTime() {
            if (startTime == null || TextUtils.isEmpty(startTime)) {
                return " ";
            } else {
                return startTime;
            }
        }

    }

    public final String getLevel() {
        return level == null ? "" : level;
    }

    public final String getType() {
        return type == null ? "" : type;
    }

    /**
     * Checks the event type first. Otherwise it lowercases the message and looks for Russian and
     * English keywords as substrings. A message "Line crossed", for instance, matches after
     * lowercasing through both "line" and "cross".
     */
    public final boolean isMotionAlert() {
        if (isMotionEventType(getType())) return true;

        String msg = message == null ? "" : message.toLowerCase();
        return msg.contains("движение") || msg.contains("movement")
                || msg.contains("пересечение") || msg.contains("cross")
                || msg.contains("периметр") || msg.contains("perimeter")
                || msg.contains("линии") || msg.contains("line")
                || msg.contains("проникновение") || msg.contains("break in")
                || msg.contains("обнаружение") || msg.contains("человек");
    }

    /**
     * True only when links is non-null and holds at least one element; getLinks cannot tell these
     * cases apart because it never returns null.
     */
    public final boolean hasLinks() {
        return links != null && links.size() != 0;
    }

    /**
     * Compares type exactly, case included, with LOADER.
     */
    public final boolean isLoader() {
        return type.equals("LOADER");
    }

}
