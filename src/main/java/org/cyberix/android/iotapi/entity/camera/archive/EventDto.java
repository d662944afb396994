/*
 * Carries one archive event as raw fields and converts them when read. String getters return an
 * empty string in place of null, time getters parse text into long values and fall back to 0, and
 * the record type is mapped onto EArchiveRecordType. Nothing in the class assigns the fields.
 * getRecordDuration falls back on the time getters when the stored duration cannot be used.
 */
package org.cyberix.android.iotapi.entity.camera.archive;

public class EventDto {
    private String download_id;
    private String download_status;
    private String download_url;
    private String end_time;
    private Integer in_progress;
    private String node_uuid;
    private String play_url;
    private Long record_duration;
    private String record_file;
    private Long record_size;
    private String record_type;
    private String sdp_exchange_url;
    /**
     * Times are kept as text and parsed only when read.
     */
    private String start_time;
    private String utc_time;


    public final String getDownloadId() {
        if(this.download_id == null) {
            return "";
        }
        return this.download_id;
    }

    public final String getDownloadStatus() {
        if(this.download_status == null) {
            return "";
        }
        return this.download_status;
    }

    public final String getDownloadUrl() {
        if(this.download_url == null) {
            return "";
        }
        return this.download_url;
    }

    public final long getEndTime() {
        long value = 0;
        // Any parse failure, including a null or non-numeric end_time, is swallowed and leaves the
        // result at 0.
        try {
            value = Long.parseLong(this.end_time);
        } catch(Exception ignored) {
        }
        return value;
    }

    public final long getStartTime() {
        long value = 0;
        // Same fallback as getEndTime: a start_time that cannot be parsed gives 0.
        try {
            value = Long.parseLong(this.start_time);
        } catch(Exception ignored) {
        }
        return value;
    }

    public final long getUtcTime() {
        long value = 0;
        try {
            value = Long.parseLong(this.utc_time);
        } catch(Exception ignored) {
        }
        return value;
    }

    public final Integer getInProgress() {
        // Unlike the other getters, this one returns null as it is when the field is absent.
        return this.in_progress;
    }

    public final String getNodeUuid() {
        if(this.node_uuid == null) {
            return "";
        }
        return this.node_uuid;
    }

    public final String getPlayUrl() {
        if(this.play_url == null) {
            return "";
        }
        return this.play_url;
    }

    public final long getRecordDuration() {
        // A null or non-positive stored duration is replaced by end minus start. With end_time
        // "5000" and start_time "2000" that gives 3000. A time that fails to parse counts as 0, so
        // the result can be negative or equal to the other time.
        return this.record_duration == null || this.record_duration <= 0 ? this.getEndTime() - this.getStartTime() : this.record_duration;
    }

    public final String getRecordFile() {
        if(this.record_file == null) {
            return "";
        }
        return this.record_file;
    }

    public final long getRecordSize() {
        // A missing size reads as 0.
        return this.record_size == null ? 0 : this.record_size;
    }

    public final EArchiveRecordType getRecordType() {
        EArchiveRecordType type;
        if(this.record_type == null) {
            type = EArchiveRecordType.UNKNOWN;
        } else {
            // Matching ignores letter case, and names with the EXT_ prefix map to the same
            // constant as their plain forms.
            switch(this.record_type.toUpperCase()) {
                case "EVENT": {
                    type = EArchiveRecordType.EVENT;
                    break;
                }
                case "RANGE": {
                    type = EArchiveRecordType.RANGE;
                    break;
                }
                case "EXT_GUARD":
                case "GUARD": {
                    type = EArchiveRecordType.GUARD;
                    break;
                }
                case "EXT_PERIMETER_EVENT":
                case "PERIMETER_EVENT": {
                    type = EArchiveRecordType.PERIMETER_EVENT;
                    break;
                }
                case "EXT_SCRIPT":
                case "SCRIPT": {
                    type = EArchiveRecordType.SCRIPT;
                    break;
                }
                case "EXT_LINECROSS":
                case "LINECROSS": {
                    type = EArchiveRecordType.LINECROSS;
                    break;
                }
                case "MOTION":
                case "MOTION_DETECTION": {
                    type = EArchiveRecordType.MOTION_DETECTION;
                    break;
                }
                case "SOUND_HIGH":
                case "SOUND_DETECTION": {
                    type = EArchiveRecordType.SOUND_DETECTION;
                    break;
                }
                case "PERSON":
                case "PERSON_DETECTION": {
                    type = EArchiveRecordType.PERSON_DETECTION;
                    break;
                }
                case "SABOTAGE": {
                    type = EArchiveRecordType.SABOTAGE;
                    break;
                }
                default: {
                    type = EArchiveRecordType.UNKNOWN;
                    break;
                }
            }
        }
        // UNKNOWN is never returned: a null or unmatched type string comes back as EVENT. Callers
        // therefore cannot tell an explicit event from an unrecognised type.
        return type == EArchiveRecordType.UNKNOWN ? EArchiveRecordType.EVENT : type;
    }


    public final String getSdpExchangeUrl() {
        if(this.sdp_exchange_url == null) {
            return "";
        }
        return this.sdp_exchange_url;
    }

}
