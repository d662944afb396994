/*
 * Lists device class types as radio list items, filtered by a case-insensitive match against each
 * type's localized label. allTypes is the source and filteredTypes is what is displayed, so
 * nothing shows until filter has run after allTypes is filled. A single selectedType decides which
 * radio is checked. Filtering clears the selection and reports null to filterListener. Row clicks
 * go through a DeviceClickDispatcher carrying a SwitchAction with the row's type.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ListItemPairBinding
import app.helpers.AppHelper
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.iotapi.entity.device.DeviceClass
import org.cyberix.android.iotapi.entity.script.EDeviceClassType
import app.ui.widgets.ListItemHeader

class DeviceTypeAdapter(
    val context: Context,
    val filterListener: (Any?) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null means no row is checked; every filter call resets it to null.
     */
    var selectedType: EDeviceClassType? = null
    val allTypes = ArrayList<EDeviceClassType>()
    val filteredTypes = ArrayList<EDeviceClassType>()

    fun filter(filterString: String) {
        filteredTypes.clear()
        val temp = ArrayList<EDeviceClassType>()
        for (type in allTypes) {
            val str = context.getString(type.stringRes)
            // An empty filter string matches every type, because contains("") is true.
            if (str.contains(filterString, ignoreCase = true)) {
                temp.add(type)
            }
        }
        filteredTypes.addAll(temp)
        selectedType = null
        notifyDataSetChanged()
        // The listener is told the selection is gone, matching the reset above.
        filterListener(null)
    }

    /**
     * Replaces the listed types with the loaded ones and shows them all; a DeviceClass from the
     * server is read as the type its label names, and one with no known type is left out.
     */
    fun setItems(items: List<*>) {
        allTypes.clear()
        for (item in items) {
            when (item) {
                is EDeviceClassType -> allTypes.add(item)
                is DeviceClass -> EDeviceClassType.findByLabel(item.deviceClass)?.let { allTypes.add(it) }
            }
        }
        filter("")
    }

    /**
     * Picking the current type again does nothing. A new type redraws all rows before the
     * listener receives it.
     */
    fun selectType(type: EDeviceClassType) {
        if (selectedType != type) {
            selectedType = type
            notifyDataSetChanged()
            filterListener(type)
        }
    }

    override fun getItemCount(): Int = filteredTypes.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_device_type_radio, parent, false)
            ?: throw NullPointerException("rootView")
        val item = view as CyberixListItem
        // The same item is passed as both halves of the pair; binding only ever uses secondItem.
        return DeviceGroupHolder(ListItemPairBinding(item, item, 1))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val groupHolder = holder as DeviceGroupHolder
        val type = filteredTypes[position]
        val label = context.getString(type.stringRes)

        groupHolder.source.secondItem.setHeader(ListItemHeader(text = label))
        // The radio's own click is disabled so selection goes only through the row's click
        // listener.
        AppHelper.setLeadingRadioNotClickable(groupHolder.source.secondItem)
        AppHelper.setLeadingRadioChecked(groupHolder.source.secondItem, type == selectedType)
        groupHolder.source.secondItem.setOnClickListener(
            DeviceClickDispatcher(
                6,
                { selectType(type) }
            )
        )
    }
}
