/*
 * The alert part of a voice alert socket message: time, frequency and recurrence, the alarm flag of
 * an alarm, and the text and flag of a notification. Any field may be absent.
 */
package org.cyberix.android.iotapi.net.messages;

import org.cyberix.android.iotapi.entity.alert.AlertFrequency;

public final class VoiceAlertInfoDto {

    private Boolean alarmEnabled;

    private AlertFrequency frequency;

    private Boolean notifyEnabled;

    private String notifyText;

    private VoiceAlertRecurrenceDto recurrence;

    private String time;

    public final Boolean getAlarmEnabled() {
        return this.alarmEnabled;
    }

    public final AlertFrequency getFrequency() {
        return this.frequency;
    }

    public final Boolean getNotifyEnabled() {
        return this.notifyEnabled;
    }

    public final String getNotifyText() {
        return this.notifyText;
    }

    public final VoiceAlertRecurrenceDto getRecurrence() {
        return this.recurrence;
    }

    public final String getTime() {
        return this.time;
    }
}
