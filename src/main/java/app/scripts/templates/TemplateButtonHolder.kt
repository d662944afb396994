/*
 * Holds one device-class row: the item view is used as an CyberixListItem, and a separately inflated
 * CyberixButton is placed in its trailing slot for DeviceClassAdapter to configure.
 */
package app.scripts.templates

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.helpers.AppHelper
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixListItem

class TemplateButtonHolder(
    val adapter: DeviceClassAdapter,
    view: View,
) : RecyclerView.ViewHolder(view) {
    val listItem = itemView as CyberixListItem
    /**
     * Inflated without attaching to the parent, so that setTrailingSlotView can attach it.
     */
    val button = LayoutInflater.from(itemView.context)
        .inflate(R.layout.layout_script_selection_button, listItem, false) as CyberixButton

    init {
        button.visibility = View.VISIBLE
        AppHelper.setTrailingSlotView(listItem, button)
    }
}
