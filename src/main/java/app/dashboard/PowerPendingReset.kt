/*
 * Ends the pending state of a power toggle on a device card (the power role of the excluded merged
 * app.dashboard.ActionRunnable, code 1). ClickActions posts it 1500 ms after the tap: the pending
 * flag and node id are cleared and the button is redrawn from the device's current state,
 * replacing the selection shown when the user tapped.
 */
package app.dashboard

class PowerPendingReset(private val holder: PowerDeviceViewHolder) : Runnable {

    override fun run() {
        holder.powerPending = false
        holder.pendingNodeId = null
        holder.device?.let { holder.updateStateButton(it) }
    }
}
