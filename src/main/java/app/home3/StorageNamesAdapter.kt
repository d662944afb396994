/*
 * Radio list of the local center's storage drives (the storage-name role of the merged
 * MultiItemAdapter, variant 15): each row shows a drive name, and the row whose name is the
 * selected one is checked. A tap goes through app.dispatch3.ClickDispatcher: another row becomes the
 * selected one and its name goes to onSelected; the selected row does nothing. The radio itself
 * takes no clicks.
 */
package app.home3

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.dispatch3.ClickDispatcher
import app.helpers.AppHelper
import app.ui.widgets.ListItemHeader
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixListItem

class StorageNamesAdapter(val onSelected: (String) -> Unit) :
    RecyclerView.Adapter<StorageNamesAdapter.DriveHolder>() {

    val names = ArrayList<String>()
    var selected: String = ""

    class DriveHolder(val item: CyberixListItem) : RecyclerView.ViewHolder(item)

    /** Replaces the rows and the checked name. */
    fun setDrives(drives: List<String>, selectedName: String) {
        names.clear()
        names.addAll(drives)
        selected = selectedName
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = names.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DriveHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_storage_device_item, parent, false)
        return DriveHolder(view as CyberixListItem)
    }

    override fun onBindViewHolder(holder: DriveHolder, position: Int) {
        val name = names[position]
        holder.item.apply {
            setHeader(ListItemHeader(name))
            AppHelper.setLeadingRadioChecked(this, selected == name)
            AppHelper.setLeadingRadioNotClickable(this)
        }
        holder.itemView.setOnClickListener(ClickDispatcher(position, 5, this))
    }
}
