/*
 * Key type where every instance equals every other, so the fixed hash code keeps equal keys in the
 * same hash bucket.
 */
package app.alarm;

public final class ThermoDeviceKey implements DeviceKey {
    @Override
    public final boolean equals(Object obj) {
        return this == obj || (obj instanceof ThermoDeviceKey);
    }

    @Override
    public final int hashCode() {
        return -874817661;
    }

    @Override
    public final String toString() {
        return "Custom(key=thermo)";
    }
}
