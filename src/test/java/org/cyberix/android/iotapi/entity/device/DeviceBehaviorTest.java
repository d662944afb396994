/*
 * Checks how DeviceOnOff combines one kind's value with the device's own status: the value picks
 * WARNING or REGULAR while the device is usable, and some device statuses win over it.
 */
package org.cyberix.android.iotapi.entity.device;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.Test;

public class DeviceBehaviorTest {

    /**
     * A null value leaves the kind out of the map, so the result comes from the device status
     * alone.
     */
    private static DeviceStatus statusOf(String kind, String value, DeviceStatus status) {
        HashMap<String, String> kinds = new HashMap<>();
        if (value != null) kinds.put(kind, value);
        return new DeviceOnOff(kinds, status).getStatusForKind(kind);
    }

    @Test
    public void kindValuesGiveWarningOrRegular() {
        assertEquals(DeviceStatus.WARNING, statusOf("ON_OFF", "true", DeviceStatus.ONLINE));
        assertEquals(DeviceStatus.REGULAR, statusOf("ON_OFF", "false", DeviceStatus.INITIALIZING));
        assertEquals(DeviceStatus.INITIALIZING, statusOf("ON_OFF", null, DeviceStatus.INITIALIZING));
        assertEquals(DeviceStatus.REGULAR, statusOf("THERMOSTAT_MODE", "0", DeviceStatus.ONLINE));
        assertEquals(DeviceStatus.WARNING, statusOf("THERMOSTAT_MODE", "1", DeviceStatus.ONLINE));
    }

    @Test
    public void deviceStatusOverridesKindValues() {
        // A true tamper value shows as UNCOVERED even when offline, while UNAVAILABLE reads as
        // OFFLINE and a missing status also ends as OFFLINE.
        assertEquals(DeviceStatus.UNCOVERED, statusOf("TAMPER", "true", DeviceStatus.OFFLINE));
        assertEquals(DeviceStatus.OFFLINE, statusOf("ON_OFF", "true", DeviceStatus.UNAVAILABLE));
        assertEquals(DeviceStatus.VIRTUAL, statusOf("ON_OFF", "true", DeviceStatus.VIRTUAL));
        assertEquals(DeviceStatus.OFFLINE, statusOf("ON_OFF", null, null));
    }
}
