/*
 * The two power controls of a device group card (DeviceGroupViewHolder.bindItem): the IR power
 * button hands the card to the adapter's listener; the on/off toggle flips its own look at once,
 * then hands the card on.
 */
package app.dashboard

import android.view.View

class DeviceGroupPowerClickListener(
    private val adapter: DeviceGroupAdapter,
    private val card: DeviceGroupCard,
) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.listener.invoke(card)
    }
}

class DeviceGroupToggleClickListener(
    private val holder: DeviceGroupViewHolder,
    private val adapter: DeviceGroupAdapter,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // A holder with no bound item ignores the click.
        val card = holder.item ?: return
        val toggle = holder.deviceStateButton
        // The toggle shows the inverse of the card's state at once; selection alone carries it.
        toggle.setSelected(!card.isOn)
        if (toggle.isChecked) {
            toggle.setChecked(false)
        }
        // boundId keeps the adapter from rebinding the card while the change is on its way; 1500 ms
        // after the last tap it is released and the card is bound again from its current state.
        holder.boundId = card.id
        holder.mainHandler.removeCallbacksAndMessages(null)
        holder.mainHandler.postDelayed({
            holder.boundId = null
            val position = holder.bindingAdapterPosition
            if (position != -1) {
                adapter.notifyItemChanged(position)
            }
        }, 1500L)
        adapter.listener.invoke(card)
    }
}
