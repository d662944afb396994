/*
 * Runs after the delay scheduled by ClickHandler to end a card's waiting state. It clears
 * awaitingAction and pendingNodeId, then redraws the card from the device's current state.
 */
package app.dashboard;

import org.cyberix.android.iotapi.entity.device.Device;

import app.device.DeviceCommands;

public final class DelayedResetTask implements Runnable {
    public final int kind;

    public final DeviceCardViewHolder owner;

    public DelayedResetTask(DeviceCardViewHolder deviceCardViewHolder, int i) {
        this.kind = i;
        this.owner = deviceCardViewHolder;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Both kinds do identical work, so the kind chosen by the caller does not change the
        // outcome.
        switch (this.kind) {
            case 0: {
                DeviceCardViewHolder holder = this.owner;
                holder.awaitingAction = false;
                holder.pendingNodeId = null;
                // The device is read when the task runs, not when it was posted, so a holder
                // rebound in between is refreshed with its new device; a null device only clears
                // the flags.
                Device device = holder.device;
                if (device != null) {
                    holder.updateButton(device, DeviceCommands.buttonStateOf(device));
                }
                break;
            }
            default: {
                DeviceCardViewHolder holder = this.owner;
                holder.awaitingAction = false;
                holder.pendingNodeId = null;
                Device device = holder.device;
                if (device != null) {
                    holder.updateButton(device, DeviceCommands.buttonStateOf(device));
                }
                break;
            }
        }
    }
}
