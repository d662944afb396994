/*
 * Turns a DeviceProperty into an int key, picked by mode: either a fixed rank for its kind or its
 * channel number. It implements ToIntFunction so it can be passed wherever one int key per element
 * is needed.
 */
package app.scripts.ui;

import java.util.function.ToIntFunction;

import org.cyberix.android.iotapi.entity.device.DeviceProperty;

public final class PropertyIndexMapper implements ToIntFunction {

    public final int mode;

    public PropertyIndexMapper(int mode) {
        this.mode = mode;
    }

    @Override
    public final int applyAsInt(Object obj) {
        int res;
        DeviceProperty deviceProperty;
        switch (mode) {
            case 0:
                deviceProperty = (DeviceProperty) obj;
                // The binary-sensor and climate checks come before the kind string, so such
                // properties get 0 or 1 whatever kind they carry.
                if (deviceProperty.isBinarySensorKind()) {
                    res = 0;
                } else if (deviceProperty.isClimateKind()) {
                    res = 1;
                } else {
                    // Ranks the rest: TAMPER 2, CONSUME_ENERGY 3, POWER 4, AMPERAGE 5, VOLTAGE 6,
                    // any other kind 7, LUMINOSITY 8, BATTERY 9. kind must be non-null here,
                    // because a switch on a null String throws NullPointerException.
                    switch (deviceProperty.kind) {
                        case "POWER":
                            res = 4;
                            break;
                        case "TAMPER":
                            res = 2;
                            break;
                        case "BATTERY":
                            res = 9;
                            break;
                        case "AMPERAGE":
                            res = 5;
                            break;
                        case "CONSUME_ENERGY":
                            res = 3;
                            break;
                        case "VOLTAGE":
                            res = 6;
                            break;
                        case "LUMINOSITY":
                            res = 8;
                            break;
                        default:
                            res = 7;
                            break;
                    }
                }
                break;
            default:
                deviceProperty = (DeviceProperty) obj;
                // Example: channel text 3 gives 3. Text that is not a plain integer makes parseInt
                // throw NumberFormatException.
                res = Integer.parseInt(deviceProperty.getChannelNumberText());
        }
        return res;
    }
}
