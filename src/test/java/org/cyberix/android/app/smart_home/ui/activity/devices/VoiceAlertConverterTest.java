/*
 * Checks the conversion of voice-alert socket messages into alerts. Each case's JSON is parsed
 * with plain Gson into the message type and handed to the converter, and the resulting alert's
 * fields are asserted. A null result means the converter rejected the message. The first test
 * covers accepted weekly, one-time and daily alerts. The second covers inputs that must yield no
 * alert.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import java.util.Arrays;

import org.cyberix.android.iotapi.entity.alert.AlertDayOfWeek;
import org.cyberix.android.iotapi.entity.alert.AlertDto;
import org.cyberix.android.iotapi.entity.alert.AlertFrequency;
import org.cyberix.android.iotapi.entity.alert.AlertType;
import org.cyberix.android.iotapi.net.messages.VoiceAlertMessage;
import org.junit.Test;

/** A voice alert arriving on the socket, read by Gson as the message router does, becomes an alert. */
public class VoiceAlertConverterTest {

    /**
     * A fresh Gson with default settings, so field names in the JSON must match the message
     * class's fields exactly.
     */
    private static AlertDto convert(String json) {
        return VoiceAlertConverter.toAlertDto(new Gson().fromJson(json, VoiceAlertMessage.class));
    }

    @Test
    public void weeklyNotificationAndOneTimeAlarmBecomeAlerts() {
        // Weekly notification: two days, an empty notifyText and notifyEnabled true, with no
        // alarmEnabled field.
        AlertDto weekly = convert("{\"id\":\"a1\",\"deviceId\":\"d1\",\"alertType\":\"NOTIFY\",\"alertInfo\":"
                + "{\"time\":\"07:30\",\"frequency\":\"WEEKLY\",\"recurrence\":{\"days\":[\"MONDAY\",\"FRIDAY\"]},"
                + "\"notifyText\":\"\",\"notifyEnabled\":true}}");
        assertEquals("a1", weekly.getId());
        assertEquals(AlertType.NOTIFY, weekly.getType());
        assertEquals(AlertFrequency.WEEKLY, weekly.getAlertInfo().getFrequency());
        // The days keep the order they had in the message.
        assertEquals(Arrays.asList(AlertDayOfWeek.MONDAY, AlertDayOfWeek.FRIDAY),
                weekly.getAlertInfo().getRecurrence().getDaysOfWeek());
        assertNull(weekly.getAlertInfo().getRecurrence().getDate());
        // An empty notifyText survives as "" rather than becoming null.
        assertEquals("", weekly.getAlertInfo().getText());
        // notifyEnabled is carried into pushEnabled.
        assertEquals(Boolean.TRUE, weekly.getAlertInfo().getPushEnabled());
        // With no alarmEnabled in the message, enabled stays null for a notification.
        assertNull(weekly.getAlertInfo().getEnabled());

        // One-time alarm: a date in recurrence and alarmEnabled false.
        AlertDto once = convert("{\"id\":\"a2\",\"deviceId\":\"d1\",\"alertType\":\"ALARM\",\"alertInfo\":"
                + "{\"time\":\"08:00\",\"frequency\":\"ONCE\",\"recurrence\":{\"date\":\"2026-12-24\"},\"alarmEnabled\":false}}");
        // The date string passes through unchanged, and with no days list getDaysOfWeek stays
        // null.
        assertEquals("2026-12-24", once.getAlertInfo().getRecurrence().getDate());
        assertNull(once.getAlertInfo().getRecurrence().getDaysOfWeek());
        // alarmEnabled false becomes Boolean.FALSE; a false flag is kept, not dropped as missing.
        assertEquals(Boolean.FALSE, once.getAlertInfo().getEnabled());
        // No notifyText field gives a null text, unlike the empty string kept above.
        assertNull(once.getAlertInfo().getText());

        // A daily alarm with no recurrence object is still accepted.
        AlertDto daily = convert("{\"id\":\"a3\",\"deviceId\":\"d1\",\"alertType\":\"ALARM\",\"alertInfo\":"
                + "{\"time\":\"08:00\",\"frequency\":\"DAILY\",\"alarmEnabled\":true}}");
        // The missing recurrence stays null instead of becoming an empty one.
        assertNull(daily.getAlertInfo().getRecurrence());
    }

    /**
     * Each message here is rejected: a whitespace-only id, a one-time alert whose recurrence has
     * no date, a weekly alert with an empty days list, and an alarm missing alarmEnabled.
     */
    @Test
    public void incompleteMessagesGiveNoAlert() {
        // blank id
        assertNull(convert("{\"id\":\" \",\"deviceId\":\"d1\",\"alertType\":\"ALARM\",\"alertInfo\":"
                + "{\"time\":\"08:00\",\"frequency\":\"DAILY\",\"alarmEnabled\":true}}"));
        // one-time alert without a date
        assertNull(convert("{\"id\":\"a\",\"deviceId\":\"d1\",\"alertType\":\"ALARM\",\"alertInfo\":"
                + "{\"time\":\"08:00\",\"frequency\":\"ONCE\",\"recurrence\":{},\"alarmEnabled\":true}}"));
        // weekly alert with no days
        assertNull(convert("{\"id\":\"a\",\"deviceId\":\"d1\",\"alertType\":\"ALARM\",\"alertInfo\":"
                + "{\"time\":\"08:00\",\"frequency\":\"WEEKLY\",\"recurrence\":{\"days\":[]},\"alarmEnabled\":true}}"));
        // alarm without its flag, notification without its flag
        assertNull(convert("{\"id\":\"a\",\"deviceId\":\"d1\",\"alertType\":\"ALARM\",\"alertInfo\":"
                + "{\"time\":\"08:00\",\"frequency\":\"DAILY\",\"notifyEnabled\":true}}"));
        // A notification with text but no notifyEnabled is rejected too, matching the alarm case:
        // each type needs its own flag.
        assertNull(convert("{\"id\":\"a\",\"deviceId\":\"d1\",\"alertType\":\"NOTIFY\",\"alertInfo\":"
                + "{\"time\":\"08:00\",\"frequency\":\"DAILY\",\"notifyText\":\"x\"}}"));
    }
}
