/*
 * The recurrence of a voice alert socket message: the date of a one-time alert or the days of a
 * weekly one. Either may be absent.
 */
package org.cyberix.android.iotapi.net.messages;

import java.util.List;

import org.cyberix.android.iotapi.entity.alert.AlertDayOfWeek;

public final class VoiceAlertRecurrenceDto {

    private String date;

    private List<AlertDayOfWeek> days;

    public final String getDate() {
        return this.date;
    }

    public final List<AlertDayOfWeek> getDays() {
        return this.days;
    }
}
