/*
 * Routes a view click to a handler picked by kind, casting owner and payload to the types that
 * kind expects. Kind 0 forwards a device card click, kind 1 toggles a device's power, and the
 * other kinds open a dashboard section on HomeFragment. Kind 1 works with PowerPendingReset,
 * which clears the pending state after a delay.
 */
package app.dashboard

import android.view.View
import org.cyberix.android.iotapi.entity.dashboards.Section
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DevicePropertyValue
import app.common.ui.ToggleButtonStyles

class ClickActions(
    val owner: Any,
    val kind: Int,
    val payload: Any
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                // The card's button is refreshed before the click is forwarded to the listener.
                val holder = owner as DeviceCardViewHolder
                val device = payload as Device
                holder.refreshButton()
                holder.clickListener.onDeviceClick(device)
            }
            1 -> {
                val holder = owner as PowerDeviceViewHolder
                val adapter = payload as DeviceCardListener
                // A holder with no device ignores the click.
                val device = holder.device ?: return
                val button = holder.toggleButton
                val handler = holder.handler

                holder.powerPending = true
                holder.pendingNodeId = device.nodeId

                // Clearing every pending callback restarts the 1500 ms window, so rapid taps leave
                // one reset, due 1500 ms after the last tap.
                handler.removeCallbacksAndMessages(null)
                handler.postDelayed(PowerPendingReset(holder), 1500L)

                // The new state is the inverse of the button's current selection and is shown at
                // once, before any property is sent.
                val turningOn = !button.isSelected
                ToggleButtonStyles.setButtonSelected(button, turningOn)
                // The button's own click has flipped its checked state, which colours the icon as
                // on too; selection alone carries the look (as the group card's toggle does).
                if (button.isChecked) {
                    button.isChecked = false
                }

                if (device.hasPropertyKind("ON_OFF")) {
                    val value = DevicePropertyValue().apply { this.value = turningOn.toString() }
                    for (propertyId in device.getOnOffIds()) {
                        // Properties flagged isPowerDown are skipped; every other ON_OFF id
                        // receives the same value.
                        val gated = device.getProperties().any { it.id == propertyId && it.isPowerDown }
                        if (!gated) {
                            adapter.setDeviceProperty(device, propertyId, value)
                        }
                    }
                } else if (device.hasPropertyKind("SWITCH_MULTI_LEVEL") ||
                    device.hasPropertyKind("WINDOW_COVERING")
                ) {
                    // Level devices get 99 for on and 0 for off. The WINDOW_COVERING id is used
                    // only when the SWITCH_MULTI_LEVEL id is empty.
                    val value = DevicePropertyValue().apply { this.value = if (turningOn) "99" else "0" }
                    val propertyId = device.getPropertyIdByKind("SWITCH_MULTI_LEVEL")
                        .ifEmpty { device.getPropertyIdByKind("WINDOW_COVERING") }
                    adapter.setDeviceProperty(device, propertyId, value)
                }
            }
            2 -> {
                val fragment = owner as HomeEventMarker
                val section = (payload as SectionViewHolder).section
                (fragment as HomeFragment).openSection(section)
            }
            else -> {
                val fragment = owner as HomeEventMarker
                (fragment as HomeFragment).openSection(payload as Section)
            }
        }
    }
}
