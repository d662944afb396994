/*
 * Checks that record-time text parses to hour and minute pairs, that a range hands back its end
 * time, and that storage location text maps to a status constant.
 */
package org.cyberix.android.iotapi.entity.camera;

import static org.junit.Assert.assertEquals;

import android.util.Pair;

import org.junit.Test;

public class CameraRecordSchedulerTest {

    @Test
    public void recordTimesParseAndRoundTrip() {
        assertEquals(Pair.create(8, 30), CameraRecordScheduler.RecordTimeRange.parseTime("08:30:00"));
        assertEquals(Pair.create(7, 0), CameraRecordScheduler.RecordTimeRange.parseTime("7"));
        // Text with no readable number falls back to midnight, (0, 0), and a lone "7" gives minute
        // 0.
        assertEquals(Pair.create(0, 0), CameraRecordScheduler.RecordTimeRange.parseTime("ab"));
        CameraRecordScheduler.RecordTimeRange range =
                new CameraRecordScheduler.RecordTimeRange(Pair.create(8, 30), Pair.create(23, 5));
        assertEquals(Pair.create(23, 5), range.getToTime());
        assertEquals(RecordLocationStatus.SD, RecordLocationStatus.fromValue("SD"));
        assertEquals(RecordLocationStatus.UNKNOWN, RecordLocationStatus.fromValue("usb"));
    }
}
