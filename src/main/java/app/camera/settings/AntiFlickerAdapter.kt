/*
 * Radio list of the anti-flicker options on the display settings screen. items holds the option
 * titles and selectedItem the checked one; a tap on a row hands its title to onOptionClick.
 */
package app.camera.settings

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.dispatch3.ClickDispatcher
import app.helpers.AppHelper
import app.ui.widgets.ListItemHeader
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixListItem

class AntiFlickerAdapter(val onOptionClick: (String) -> Unit) : RecyclerView.Adapter<AntiFlickerAdapter.OptionHolder>() {
    val items = ArrayList<String>()
    var selectedItem: String = ""

    class OptionHolder(val item: CyberixListItem) : RecyclerView.ViewHolder(item)

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionHolder =
        OptionHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.feature_camera_item_radio_option, parent, false) as CyberixListItem
        )

    override fun onBindViewHolder(holder: OptionHolder, position: Int) {
        val title = items[position]
        holder.item.setHeader(ListItemHeader(title))
        // The radio takes no taps itself; the row's click picks the option.
        AppHelper.setLeadingRadioNotClickable(holder.item)
        AppHelper.setLeadingRadioChecked(holder.item, title == selectedItem)
        holder.item.setOnClickListener(ClickDispatcher(position, 2, this))
    }
}
