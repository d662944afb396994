/*
 * Extends the device card with a POWER reading chip and a second pending flag for power commands.
 * bind runs the base binding, fills the chip, binds the parameter chips, and hides paramsRow when
 * none of its children is visible. powerPending works with the base pendingNodeId: while both
 * point at the bound node, updateStateButton leaves the button alone, and refreshButton or reset
 * clear the flag.
 */
package app.dashboard

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import org.cyberix.android.app.smart_home.adapters.DeviceButtonState
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.device.Device

class PowerDeviceViewHolder(adapter: DeviceListAdapter, view: View, clickListener: DeviceCardListener) :
    DeviceCardViewHolder(adapter, view, clickListener) {

    val kindLayout: View = view.findViewById(R.id.layout_device_kind)
    val kindIconView: ImageView = view.findViewById(R.id.device_kind_icon)
    val kindValueView: TextView = view.findViewById(R.id.device_kind_value)
    /**
     * Attached in setDisabledButton, so the power-control button gets a click handler that the
     * base version leaves unset.
     */
    val powerClickListener = ClickActions(this, 1, clickListener)

    var powerPending = false

    override fun bind(device: Device, compact: Boolean) {
        super.bind(device, compact)

        if (device.hasPropertyKind("POWER")) {
            kindLayout.visibility = View.VISIBLE

            val resId = device.getKindIconRes("POWER")
            kindIconView.setImageResource(resId)
            kindIconView.setColorFilter(context.getColor(R.color.icon_secondary))

            var powerText = ""
            for (p in device.properties) {
                if (p.kind == "POWER") {
                    // Takes the first POWER property. Unlike the base chips, the text is not
                    // parsed, so any formatted value is shown followed by the unit_wt string.
                    powerText = Device.formatDecimal(1, p.value as String)
                    break
                }
            }
            val text = powerText + " " + context.getString(R.string.unit_wt)
            kindValueView.text = text
            kindValueView.setTextColor(context.getColor(R.color.text_secondary))
        } else {
            kindLayout.visibility = View.GONE
        }

        bindParams(device)

        // Если все плашки спрятаны — paramsRow тоже прячем
        val rp = paramsRow
        // Checked after bindParams: if every chip is GONE or INVISIBLE, the row itself becomes
        // GONE.
        var anyVisible = false
        for (i in 0 until rp.childCount) {
            if (rp.getChildAt(i).visibility == View.VISIBLE) {
                anyVisible = true
                break
            }
        }
        rp.visibility = if (anyVisible) View.VISIBLE else View.GONE
    }

    override fun setDisabledButton(device: Device, state: DeviceButtonState) {
        super.setDisabledButton(device, state)
        toggleButton.setOnClickListener(powerClickListener)
    }

    override fun updateStateButton(device: Device) {
        // Пока для этого устройства ждём результата команды питания, кнопку не перерисовываем
        if (powerPending && device.nodeId == pendingNodeId) {
            return
        }
        // Any other node clears the pending state before the base redraw.
        if (device.nodeId != pendingNodeId) {
            powerPending = false
            pendingNodeId = null
        }
        super.updateStateButton(device)
    }

    override fun reset() {
        super.reset()
        powerPending = false
    }

    override fun refreshButton() {
        // Either flag being set triggers the same clear-and-redraw as the base, so a pending power
        // command is released too.
        if (powerPending || awaitingAction) {
            powerPending = false
            awaitingAction = false
            pendingNodeId = null
            handler.removeCallbacksAndMessages(null)
            val d = device
            if (d != null) {
                updateStateButton(d)
                toggleButton.jumpDrawablesToCurrentState()
            }
        }
    }
}
