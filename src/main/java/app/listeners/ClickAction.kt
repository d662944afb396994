/*
 * A hub row's click (kind 11, the only one callers use): hands the row's hub to the holder's
 * callback; without a callback the click does nothing.
 */
package app.listeners

import android.view.View
import app.cytador.DeviceItem
import app.hubs.HubItemHolder

class ClickAction(
    private val holder: HubItemHolder,
    private val kind: Int,
    private val hub: DeviceItem,
) : View.OnClickListener {

    override fun onClick(view: View) {
        holder.onHubClick?.invoke(hub)
    }
}
