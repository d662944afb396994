/*
 * Marker type with no methods; ThermoDeviceKey implements it.
 */
package app.alarm;

public interface DeviceKey {
}
