/*
 * Collapses the many spellings of an archive record type into one lowercase name per kind, so
 * callers can compare types as plain strings.
 */
package org.cyberix.android.iotapi.entity.camera.archive;

public final class ArchiveRecordTypeMapper {
    private ArchiveRecordTypeMapper() {
    }

    public static String normalizeType(String type_str) {
        // A null or empty type counts as guard.
        if(type_str == null || type_str.isEmpty()) {
            return "guard";
        }
        // Trimming and lowercasing come first, so " Motion " matches the motion case and becomes
        // motion_detection.
        String normalized = type_str.trim().toLowerCase();
        switch(normalized) {
            case "ext_guard":
            case "event":
            case "guard":
            case "range":
                return "guard";
            case "ext_script":
            case "script":
                return "script";
            case "perimeter_event":
            case "perimeter":
                return "perimeter_event";
            case "linecross":
                return "linecross";
            case "motion":
            case "motion_detection":
                return "motion_detection";
            case "sound_detection":
            case "sound_high":
                return "sound_high";
            case "person_detection":
            case "person":
                return "person_detection";
            case "sabotage":
                return "sabotage";
            default:
                // Unrecognised names are not rejected; they come back in their trimmed, lowercase
                // form.
                return normalized;
        }
    }
}
