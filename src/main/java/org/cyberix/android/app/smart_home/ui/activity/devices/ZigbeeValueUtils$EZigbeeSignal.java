/*
 * Declares three signal levels, HIGH, MEDIUM and LOW, with no data.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

public enum ZigbeeValueUtils$EZigbeeSignal {
    HIGH,
    MEDIUM,
    LOW
}
