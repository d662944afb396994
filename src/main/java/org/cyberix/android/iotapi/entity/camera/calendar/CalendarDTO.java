/*
 * Mutable value pairing a long time with a date string.
 */
package org.cyberix.android.iotapi.entity.camera.calendar;

public class CalendarDTO {
    public long time;

    public String date;
}
