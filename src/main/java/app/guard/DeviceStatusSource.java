/*
 * Implements ActivityHost2 while holding the GuardDevicesFragment given at construction. It
 * declares no methods of its own.
 */
package app.guard;

public final class DeviceStatusSource implements ActivityHost2 {

    public final GuardDevicesFragment source;

    public DeviceStatusSource(GuardDevicesFragment guardDevicesFragment) {
        this.source = guardDevicesFragment;
    }
}
