/*
 * Holds the alarm states of a smoke or gas sensor card, NORMAL through HARDWARE_ERROR; the state
 * of a device comes from getAlarmState in DeviceAlertHelper. The same constants stand in
 * AlarmStateResolver$AlarmState.java, which stays out of the build.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

public final class AlarmStateResolver {

    public enum AlarmState {
        NORMAL,
        TEST,
        ALARM,
        MUTED,
        HARDWARE_ERROR
    }

    private AlarmStateResolver() {
    }
}
