/*
 * Rows of the camera pick sheet: one list item per camera, its title as header and its room as
 * hint, with a radio that is checked on the selected camera. A tap hands the item to onPick.
 */
package app.scripts.ui

import android.view.ViewGroup
import actions.ClickDispatcher
import androidx.recyclerview.widget.RecyclerView
import app.ui.widgets.ContentType
import app.ui.widgets.ListItemHeader
import listitem.disableLeadingRadioClick
import listitem.setLeadingRadioChecked
import org.cyberix.android.designapi.CyberixListItem

class CameraPickAdapter(
    val items: List<CameraPickItem>,
    val selectedId: String,
    val onPick: (CameraPickItem) -> Unit,
    val kind: Int,
) : RecyclerView.Adapter<CameraPickAdapter.ItemHolder>() {

    class ItemHolder(val item: CyberixListItem) : RecyclerView.ViewHolder(item)

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val item = CyberixListItem(parent.context)
        item.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        item.setLeadingItem(ContentType.RADIOBUTTON)
        item.disableLeadingRadioClick()
        return ItemHolder(item)
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val camera = items[position]
        holder.item.setHeader(ListItemHeader(camera.title))
        holder.item.setHint(camera.room)
        holder.item.setLeadingRadioChecked(camera.id == selectedId)
        holder.itemView.setOnClickListener(ClickDispatcher(this, 11, camera))
    }
}
