/*
 * Converts a voice alert message into an AlertDto. It checks the fields in a fixed order and
 * returns null at the first one that is missing. The frequency sets the recurrence: ONCE needs a
 * non-blank date, WEEKLY needs a non-empty day list, and DAILY has none. The alert type then
 * decides which payload fields must be present before the AlertInfoDto and the final AlertDto are
 * built.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import java.util.List;

import kotlin.NoWhenBranchMatchedException;

import app.text.StringUtils;

import org.cyberix.android.iotapi.entity.alert.AlertDto;
import org.cyberix.android.iotapi.entity.alert.AlertFrequency;
import org.cyberix.android.iotapi.entity.alert.AlertInfoDto;
import org.cyberix.android.iotapi.entity.alert.AlertRecurrenceDto;
import org.cyberix.android.iotapi.entity.alert.AlertType;
import org.cyberix.android.iotapi.net.messages.VoiceAlertInfoDto;
import org.cyberix.android.iotapi.net.messages.VoiceAlertMessage;
import org.cyberix.android.iotapi.net.messages.VoiceAlertRecurrenceDto;

public abstract class VoiceAlertConverter {

    // Returns null when any required field is missing or blank.
    public static final AlertDto toAlertDto(VoiceAlertMessage voiceAlert) {
        String alertId = voiceAlert.getId();
        // The null check comes first, so isBlank is only ever handed a non-null string.
        if (alertId == null || StringUtils.isBlank(alertId)) {
            return null;
        }
        String deviceId = voiceAlert.getDeviceId();
        if (deviceId == null || StringUtils.isBlank(deviceId)) {
            return null;
        }
        AlertType alertType = voiceAlert.getAlertType();
        if (alertType == null) {
            return null;
        }
        VoiceAlertInfoDto alertInfo = voiceAlert.getAlertInfo();
        if (alertInfo == null) {
            return null;
        }
        String time = alertInfo.getTime();
        if (time == null || StringUtils.isBlank(time)) {
            return null;
        }
        AlertFrequency frequency = alertInfo.getFrequency();
        if (frequency == null) {
            return null;
        }
        // Each frequency case reads the recurrence on its own, so a DAILY alert is accepted even
        // when the recurrence is null.
        AlertRecurrenceDto alertRecurrenceDto;
        switch (frequency) {
            case ONCE: {
                VoiceAlertRecurrenceDto recurrence = alertInfo.getRecurrence();
                if (recurrence == null) {
                    return null;
                }
                String date = recurrence.getDate();
                if (date == null || StringUtils.isBlank(date)) {
                    return null;
                }
                // A one-time recurrence carries only the date and leaves the day list null.
                alertRecurrenceDto = new AlertRecurrenceDto(date, null);
                break;
            }
            case WEEKLY: {
                VoiceAlertRecurrenceDto recurrence = alertInfo.getRecurrence();
                if (recurrence == null) {
                    return null;
                }
                List days = recurrence.getDays();
                if (days == null || days.isEmpty()) {
                    return null;
                }
                // A weekly recurrence carries only the day list and leaves the date null. The days
                // are passed along as they are, without checking each entry.
                alertRecurrenceDto = new AlertRecurrenceDto(null, days);
                break;
            }
            case DAILY:
                alertRecurrenceDto = null;
                break;
            default:
                // Thrown for any frequency value other than the three handled above, so a newly
                // added value fails loudly here.
                throw new NoWhenBranchMatchedException();
        }
        // Stays null when the type-specific fields are missing, and that null is turned into the
        // null result below.
        AlertInfoDto alertInfoDto = null;
        switch (alertType) {
            case ALARM: {
                // An ALARM needs alarmEnabled. The notify fields are left null for it.
                Boolean alarmEnabled = alertInfo.getAlarmEnabled();
                if (alarmEnabled != null) {
                    alertInfoDto = new AlertInfoDto(time, frequency, alertRecurrenceDto, alarmEnabled, null, null);
                }
                break;
            }
            case NOTIFY: {
                // A NOTIFY needs both text and an enabled flag. Unlike the earlier fields, the
                // text is not checked for blankness, so an empty text is accepted.
                String notifyText = alertInfo.getNotifyText();
                if (notifyText != null) {
                    Boolean notifyEnabled = alertInfo.getNotifyEnabled();
                    if (notifyEnabled != null) {
                        alertInfoDto = new AlertInfoDto(time, frequency, alertRecurrenceDto, null, notifyText, notifyEnabled);
                    }
                }
                break;
            }
            default:
                throw new NoWhenBranchMatchedException();
        }
        if (alertInfoDto != null) {
            return new AlertDto(alertId, alertType, deviceId, alertInfoDto);
        }
        return null;
    }
}
