/*
 * Lists camera settings and actions as enum constants, each carrying a fixed state string.
 * getState returns that string and getLowerName returns the constant name in lowercase; the two
 * often differ, so callers must pick the one their purpose needs.
 */
package org.cyberix.android.iotapi.entity.camera;

public enum ECameraAbility {
    /**
     * State strings are mostly the name without its CHANGE_ prefix, but not always:
     * CHANGE_TIMEZONE has state "timezone" and lower name "change_timezone", while
     * START_SD_ARCHIVE has state "sd_archive_starting".
     */
    CHANGE_LIVE_ON_OFF("live_on_off"),
    START_SD_ARCHIVE("sd_archive_starting"),
    DOWNLOAD_VIDEO_FROM_SD("download_video_from_sd"),
    DELETE_VIDEO_FROM_SD("delete_video_from_sd"),

    RECORD_RESET("record_reset"),
    /**
     * The deprecated main and sub stream encoding constants stay declared, so code still referring
     * to them compiles, with a deprecation warning.
     */
    @Deprecated
    CHANGE_MAIN_RESOLUTION("main_resolution"),
    @Deprecated
    CHANGE_SUB_RESOLUTION("sub_resolution"),
    @Deprecated
    CHANGE_MAIN_RATE_CONTROL_MODE("main_rate_control_mode"),
    @Deprecated
    CHANGE_SUB_RATE_CONTROL_MODE("sub_rate_control_mode"),
    @Deprecated
    CHANGE_MAIN_AVG_BITRATE("main_avg_bitrate"),
    @Deprecated
    CHANGE_SUB_AVG_BITRATE("sub_avg_bitrate"),
    @Deprecated
    CHANGE_MAIN_MAX_BITRATE("main_max_bitrate"),
    @Deprecated
    CHANGE_SUB_MAX_BITRATE("sub_max_bitrate"),

    CHANGE_TIMEZONE("timezone"),
    CHANGE_RECORD_LOOP("record_loop"),

    CHANGE_IMAGE_ORIENTATION("image_orientation"),
    CHANGE_IR_ON_OFF("ir_on_off"),
    CHANGE_MIC_ON_OFF("mic_on_off"),
    CHANGE_MIC_VOLUME("mic_volume"),
    CHANGE_SPK_ON_OFF("spk_on_off"),
    CHANGE_SPK_VOLUME("spk_volume"),
    CHANGE_DETECTION_ON_OFF("detection_on_off"),
    RECORD_MODE_MAIN("main_record_mode"),
    RECORD_MODE_SUB("sub_record_mode"),
    CHANGE_RECORD_MODE("record_mode"),
    CHANGE_ENABLE_OSD_DATE("enable_osd_date"),
    CHANGE_DATE_OSD_X("date_osd_x"),
    CHANGE_DATE_OSD_Y("change_date_osd_y"),
    CHANGE_DATE_OSD_ALPHA("date_osd_alpha"),
    CHANGE_ENABLE_OSD_DATA("enable_osd_data"),
    CHANGE_DATA_OSD_X("data_osd_x"),
    CHANGE_DATA_OSD_Y("data_osd_y"),
    CHANGE_OSD_DATA("osd_data"),
    CHANGE_DATA_OSD_ALPHA("data_osd_alpha"),
    CHANGE_SCHEDULER_RECORD("scheduler_record"),
    CHANGE_EVI_SCHEDULER_RECORD("evi_scheduler_record"),
    CHANGE_ANTIFLICKER("antiflicker"),
    CHANGE_HILIGHT("hilight"),
    CHANGE_BACKLIGHT_COMP("backlight_comp"), // Backlight Compensation
    CHANGE_DWDR_STATE("dwdr_state"),
    CHANGE_DWDR_STRENGTH("dwdr_strength"),
    CHANGE_PRIVATE_MODE("private_mode"),
    CHANGE_STREAM_QUALITY("stream_quality"),
    CHANGE_CAMERA_ON_OFF("camera_on_off"),
    CHANGE_DVR_DEPTH("dvr_depth"),
    CHANGE_DVR_SPACE("dvr_space"),
    CHANGE_DVR_LOCK_DAYS("dvr_lock_days"),
    CHANGE_STREAM_SESSION_TIMEOUT("stream_session_timeout"),

    CHANGE_DETECTION_SENSITIVITY("detection_sensitivity"),

    CHANGE_PERSON_ON_OFF("person_on_off"),
    CHANGE_PERSON_SENSE("person_sense"),
    CHANGE_PERSON_RANGES("person_ranges"),
    CHANGE_LINECROSS_ON_OFF("linecross_on_off"),
    CHANGE_LINECROSS_LINES("linecross_lines"),
    CHANGE_LINECROSS_RANGES("linecross_ranges"),
    CHANGE_LINECROSS_SENSE("linecross_sense"),

    CHANGE_PATROL_ON_OFF("patrol_on_off"),
    /**
     * These two, and MOVE_PTZ, have an empty state, so the state string does not identify a single
     * constant; code that must tell them apart should use the constant or its name.
     */
    SAVE_PATROL_SPOT(""),
    DELETE_PATROL_SPOT(""),

    CHANGE_PERIMETER_ON_OFF("perimeter_on_off"),
    CHANGE_PERIMETER_SENSE("perimeter_sense"),
    CHANGE_PERIMETER_POLYS("perimeter_polys"),
    CHANGE_PERIMETER_RANGES("perimeter_ranges"),

    CHANGE_SABOTAGE_ON_OFF("sabotage_on_off"),
    CHANGE_SABOTAGE_LEVEL("sabotage_level"),

    CHANGE_SOUND_DETECTION_MODE("sound_detection_mode"),
    CHANGE_SOUND_DETECTION_HIGH("sound_detection_high"),
    CHANGE_SOUND_DETECTION_LOW("sound_detection_low"),

    MOVE_PTZ(""),

    CHANGE_RECORD_LOCATION("record_location"),
    RESET_CAMERA_STATES("reset_camera_states"),

    CHANGE_LINECROSS_CLASS("linecross_class"),
    CHANGE_PERIMETER_CLASS("perimeter_class");

    private final String state;

    ECameraAbility(String state) {
        this.state = state;
    }

    /**
     * Derived from name() on each call, so renaming a constant changes this value; MOVE_PTZ gives
     * "move_ptz".
     */
    public final String getLowerName() {
        return name().toLowerCase();
    }

    /** The key abilities are stored under in a camera's ability map: the lower name. */
    public final String getKey() {
        return getLowerName();
    }

    /**
     * Returns the string given in the constant's declaration, which may be empty.
     */
    public final String getState() {
        return this.state;
    }
}
