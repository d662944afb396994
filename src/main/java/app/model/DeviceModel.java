/*
 * Device model kinds. Each constant carries a string identical to its own name, and toString
 * returns that string, so printing MERCURY230 gives MERCURY230, the same as name().
 */
package app.model;

import java.io.Serializable;

public enum DeviceModel implements Serializable {
    MERCURY230("MERCURY230"),
    MERCURY206("MERCURY206"),
    PULSAR("PULSAR"),
    MD301("MD301"),
    LOGIKA942("LOGIKA942"),
    TW7("TW7"),
    CAMERA("CAMERA"),
    IR_DEVICE("IR_DEVICE"),
    CYBERIX_MQTT_DEVICE("CYBERIX_MQTT_DEVICE"),
    CYBERIX_MQTT_PROXY_DEVICE("CYBERIX_MQTT_PROXY_DEVICE"),
    ZIGBEE_DEVICE("ZIGBEE_DEVICE"),
    Z_WAY_DEVICE("Z_WAY_DEVICE"),
    MATTER_DEVICE("MATTER_DEVICE"),
    HUB_IR_DEVICE("HUB_IR_DEVICE"),
    UNKNOWN("UNKNOWN");

    private final String name;

    DeviceModel(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
