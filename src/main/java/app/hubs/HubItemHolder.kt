/*
 * One hub row of the wizard's hub list (MultiTypeAdapter's hub type): its binding and the
 * optional callback that receives the tapped hub (see app.listeners.ClickAction).
 */
package app.hubs

import androidx.recyclerview.widget.RecyclerView
import app.cytador.DeviceItem
import app.ui.binding.ListItemPairBinding

class HubItemHolder(
    val binding: ListItemPairBinding,
    val onHubClick: ((DeviceItem) -> Unit)?,
) : RecyclerView.ViewHolder(binding.root)
