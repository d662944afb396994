/*
 * Holds the Zigbee signal levels, HIGH, MEDIUM and LOW. The same constants stand in
 * ZigbeeValueUtils$EZigbeeSignal.java, which stays out of the build.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

public final class ZigbeeValueUtils {

    public enum EZigbeeSignal {
        HIGH,
        MEDIUM,
        LOW
    }

    private ZigbeeValueUtils() {
    }
}
