/*
 * Value holder for one archive recording, with equality, hashing and a readable form built over
 * all seven fields. Nothing in the class assigns the fields, so their values come from outside it.
 * equals and hashCode use the same fields, so equal records always get equal hash codes.
 */
package org.cyberix.android.iotapi.entity.camera.archive;

import util.HashUtil;

import java.util.Objects;

public final class ArchiveRecord extends HashUtil {
    private long endTime;
    private EArchiveRecordType type;
    private long startTime;
    private String nodeUuid;
    private String sdpExchangeUrl;
    private String playUrl;

    /**
     * Boxed, so it can be null; equals and hashCode handle null through Objects.
     */
    private Long utcTime;

    @Override
    public final boolean equals(Object other) {
        return other instanceof ArchiveRecord
                && this.startTime == ((ArchiveRecord)other).startTime
                && this.endTime == ((ArchiveRecord)other).endTime
                && Objects.equals(this.nodeUuid, ((ArchiveRecord)other).nodeUuid)
                && Objects.equals(this.sdpExchangeUrl, ((ArchiveRecord)other).sdpExchangeUrl)
                && Objects.equals(this.type, ((ArchiveRecord)other).type)
                && Objects.equals(this.playUrl, ((ArchiveRecord)other).playUrl)
                && Objects.equals(this.utcTime, ((ArchiveRecord)other).utcTime);
    }

    @Override
    public final int hashCode() {
        // Folds the remaining fields in with a multiplier of 31 per step. It starts from the two
        // time values, which HashUtil.combineHash combines.
        return Objects.hashCode(this.utcTime) + (Objects.hashCode(this.playUrl) + (Objects.hashCode(this.type) + (Objects.hashCode(this.sdpExchangeUrl) + (Objects.hashCode(this.nodeUuid) + HashUtil.combineHash(this.endTime, Long.hashCode(this.startTime) * 0x1F, 0x1F)) * 0x1F) * 0x1F) * 0x1F) * 0x1F;
    }

    @Override
    public final String toString() {
        Long start = this.startTime;
        Long end = this.endTime;
        String uuid = this.nodeUuid;
        String exchangeUrl = this.sdpExchangeUrl;
        EArchiveRecordType recordType = this.type;
        String url = this.playUrl;
        Long utc = this.utcTime;
        // These values line up by index with the names split on the next line, so a new field must
        // be added to both in the same position.
        Object[] values = new Object[]{start, end, uuid, exchangeUrl, recordType, url, utc};
        String[] names = "startTime;endTime;nodeUuid;sdpExchangeUrl;type;playUrl;utcTime".length() == 0 ? new String[0] : "startTime;endTime;nodeUuid;sdpExchangeUrl;type;playUrl;utcTime".split(";");
        StringBuilder builder = new StringBuilder("ArchiveRecord[");
        for(int i = 0; i < names.length; ++i) {
            builder.append(names[i]);
            builder.append("=");
            builder.append(values[i]);
            // Leaves out the separator after the last pair, giving for example
            // ArchiveRecord[startTime=1, endTime=2, ..., utcTime=null].
            if(i != names.length - 1) {
                builder.append(", ");
            }
        }

        builder.append("]");
        return builder.toString();
    }
}
