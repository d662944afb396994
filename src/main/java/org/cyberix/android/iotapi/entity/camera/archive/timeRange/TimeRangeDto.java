/*
 * Carries one archived time range. String getters give an empty string for null and numeric
 * getters give 0 for null, but the time getters parse their text strictly. Nothing in the class
 * assigns the fields.
 */
package org.cyberix.android.iotapi.entity.camera.archive.timeRange;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeRangeDto {
    private String download_id;
    private String download_status;
    private String end_time;
    private Integer has_discontinuity;
    private Integer in_progress;
    private String node_uuid;
    private Long record_duration;
    private String record_file;
    private Long record_size;
    private String sdp_exchange_url;
    private String start_time;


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

    public final long getEndTime() {
        // Long.parseLong throws NumberFormatException when end_time is null or not a number.
        // EventDto instead falls back to 0 in that case.
        return Long.parseLong(this.end_time);
    }

    public final Integer getHasDiscontinuity() {
        // Returned as stored, so it is null when the field is absent.
        return this.has_discontinuity;
    }

    public final Integer getInProgress() {
        return this.in_progress;
    }

    public final String getNodeUuid() {
        if(this.node_uuid == null) {
            return "";
        }
        return this.node_uuid;
    }

    public final long getRecordDuration() {
        return this.record_duration == null ? 0 : this.record_duration;
    }

    public final String getRecordFile() {
        if(this.record_file == null) {
            return "";
        }
        return this.record_file;
    }

    public final long getRecordSize() {
        return this.record_size == null ? 0 : this.record_size;
    }

    public final String getSdpExchangeUrl() {
        if(this.sdp_exchange_url == null) {
            return "";
        }
        return this.sdp_exchange_url;
    }

    public final long getStartTime() {
        return Long.parseLong(this.start_time);
    }

    // times are stored in microseconds
    @Override
    public final String toString() {
        // Each value becomes milliseconds for Date and is formatted in the default time zone. In
        // UTC, start_time "3600000000" and end_time "3660000000" yield 01:00:00-01:01:00. The
        // second pattern carries the dash, so nothing is inserted between the two parts.
        return new SimpleDateFormat("HH:mm:ss").format(new Date(Long.parseLong(this.start_time) / 1000L))
                + new SimpleDateFormat("-HH:mm:ss").format(new Date(Long.parseLong(this.end_time) / 1000L));
    }
}
