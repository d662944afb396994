/*
 * Declares five alarm states, NORMAL through HARDWARE_ERROR, with no data or behavior.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

public enum AlarmStateResolver$AlarmState {
    NORMAL,
    TEST,
    ALARM,
    MUTED,
    HARDWARE_ERROR
}
