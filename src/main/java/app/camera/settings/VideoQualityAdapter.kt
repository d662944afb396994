/*
 * The video quality screen's option list (the role that the merged app.dispatch3.SelectionAdapter
 * ran as op 1): TextSetting rows with a leading radio, the row whose text equals state checked,
 * disabled rows at half opacity with their text put into the string resource kept in
 * disabledTextRes. A tap on a row hands its text to onSelected.
 */
package app.camera.settings

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.dispatch3.ZoneSelectClickListener
import app.helpers.AppHelper
import app.ui.binding.DeviceUpdateItemBinding
import app.ui.widgets.ListItemHeader
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixListItem

class VideoQualityAdapter(val onSelected: (String) -> Unit) : RecyclerView.Adapter<ItemRowHolder>() {

    val items = ArrayList<TextSetting>()

    /** The text of the selected row. */
    var state = ""

    /** The string resource that disabled rows show, formatted with the row text. */
    var disabledTextRes = 0

    fun setSelectedId(id: String) {
        state = id
        notifyItemRangeChanged(0, items.size)
    }

    /** Replaces the rows; every new row is enabled. */
    fun setItems(items: List<String>) {
        this.items.clear()
        this.items.addAll(items.map { TextSetting(it, true) })
        notifyDataSetChanged()
    }

    /** Replaces the rows, enabling those in [selectedItems], and keeps the text resource of disabled rows. */
    fun setItemsWithSelection(items: ArrayList<String>, selectedItems: ArrayList<String>, resourceId: Int) {
        disabledTextRes = resourceId
        this.items.clear()
        this.items.addAll(items.map { TextSetting(value = it, enabled = it in selectedItems) })
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ItemRowHolder, position: Int) {
        val item = items[position]
        val text = item.value
        val enabled = item.enabled
        val view = holder.binding.item
        val headerText = if (enabled) text else view.context.getString(disabledTextRes, text)
        view.setHeader(ListItemHeader(headerText))
        // The radio takes no taps itself; the row's click picks the option.
        AppHelper.setLeadingRadioNotClickable(view)
        AppHelper.setLeadingRadioChecked(view, text == state)
        AppHelper.setLeadingRadioEnabled(view, enabled)
        view.isEnabled = enabled
        // Disabled rows are drawn at half opacity.
        view.setAlpha(if (enabled) 1f else 0.5f)
        view.setOnClickListener(ZoneSelectClickListener(onSelected, text))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemRowHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.feature_camera_item_video_quality_option, parent, false)
        return ItemRowHolder(DeviceUpdateItemBinding(view as CyberixListItem, 7))
    }
}
