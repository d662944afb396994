/*
 * Describes one guard violation: the device with its controller, node and property, its zone and
 * section, the break-in time, and both a guard status and a device status. Status is an inner,
 * non-static class holding a message and a status string.
 */
package org.cyberix.android.iotapi.entity.house;

import org.cyberix.android.iotapi.entity.device.DeviceStatus;

/**
 * Нарушения охраны.
 */
public class GuardDevice {

    private String deviceId;
    private String deviceTitle;
    private String controllerId;
    private String nodeId;
    private String propertyId;
    private String zone;
    private String zoneTitle;
    private String sectionTitle;
    private int section;
    private Long timeBreakIn;
    private Status guardDeviceStatus;
    private DeviceStatus deviceStatus;

    public class Status{
        public String message;
        public String status;
    }
}
