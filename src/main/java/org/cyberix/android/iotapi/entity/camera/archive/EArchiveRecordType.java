/*
 * Kinds of archive record. UNKNOWN marks a type string that matched no other constant.
 */
package org.cyberix.android.iotapi.entity.camera.archive;

public enum EArchiveRecordType {
    RANGE,
    EVENT,
    GUARD,
    SCRIPT,
    LINECROSS,
    PERIMETER_EVENT,
    MOTION_DETECTION,
    SABOTAGE,
    SOUND_DETECTION,
    PERSON_DETECTION,
    UNKNOWN
}
