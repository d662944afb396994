/*
 * Immutable pair of a source string and an integer time-zone offset, both set once in the
 * constructor.
 */
package org.cyberix.android.iotapi.entity.camera.calendar;

public class CalendarBody {

    private final String source;
    private final int tz_offset;

    public CalendarBody(String data, int timeZoneOffset) {
        this.source = data;
        this.tz_offset = timeZoneOffset;
    }


}
