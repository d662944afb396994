/*
 * Maps each camera settings page to the navigation destination ID stored with it, which
 * getDestination reads back. Destinations are not unique: CAMERA_NAME and CAMERA_ROOM_CREATE share
 * aboutCameraFragment, and LINECROSS and PERIMETER share lineCrossFragment. A lookup from a
 * destination back to a page therefore cannot tell those pairs apart.
 */
package app.camera.settings;

import org.cyberix.android.app.smart_home_services.R;

public enum CameraSettingsPage {
    BASIC(R.id.cameraSettingsFragment),
    ADVANCED(R.id.advancedCameraSettingsFragment),
    CAMERA_NAME(R.id.aboutCameraFragment),
    CAMERA_ROOM(R.id.cameraRoomFragment),
    CAMERA_ROOM_CREATE(R.id.aboutCameraFragment),
    SCHEDULE(R.id.cameraScheduleFragment),
    OSD(R.id.osdSettingsFragment),
    DVR(R.id.dvrOptionsFragment),
    IR_MODE(R.id.irModeFragment),
    DISPLAY(R.id.displaySettingsFragment),
    VIDEO_QUALITY(R.id.videoQualityFragment),
    MICROPHONE(R.id.microphoneSettingsFragment),
    LINECROSS(R.id.lineCrossFragment),
    PERIMETER(R.id.lineCrossFragment),
    PATROL(R.id.patrolSettingsFragment),
    ANALYTICS(R.id.videoAnalyticSettingsFragment),
    SABOTAGE_LEVEL(R.id.sabotageLevelFragment),
    SOUND_DETECTION_HIGH(R.id.soundDetectionHighFragment),
    MOTION_DETECTOR_SENSITIVITY(R.id.motionDetectorSensitivityFragment),
    PERSON_DETECTION_SENSITIVITY(R.id.personDetectionSensitivityFragment),
    DVR_DEPTH(R.id.setupDvrFragment),
    STORAGE(R.id.cameraStorageFragment);

    /**
     * Built once at class initialization from values() and returned unchanged by getEntries.
     */
    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
    private final int destination;

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }

    private CameraSettingsPage(int i2) {
        this.destination = i2;
    }

    public final int getDestination() {
        return this.destination;
    }
}
