/*
 * The device type list of SupportChooseDeviceTypeBottomSheet: the binding of its list and the
 * adapter of device type options. A tapped option becomes the only selected one (only rows whose
 * mark flips are redrawn), its type is stored on the sheet and the bottom sheet hosting it is
 * refreshed, which closes it (the sheet reports the type when it is destroyed). This is the
 * device-type role of the merged app.session.DiscoveryCallback, whose row handler was kind 0 of
 * the left-out app.chat.ActionDispatcher.
 */
package org.cyberix.android.app.smart_home.ui.activity.home.support_center

import androidx.viewbinding.ViewBinding
import app.adapter.MultiTypeAdapter
import app.chat.DeviceTypeOption
import app.ui.widgets.BottomSheetFragment

class DeviceTypeListPresenter(
    @JvmField val binding: ViewBinding,
    @JvmField val fragment: SupportChooseDeviceTypeBottomSheet,
) {
    private val rowHandler: (Any?) -> Any? = { value -> onOptionSelected(value as DeviceTypeOption) }

    @JvmField
    var adapter: Any? = MultiTypeAdapter(rowHandler)

    private fun onOptionSelected(option: DeviceTypeOption) {
        val adapter = adapter as MultiTypeAdapter
        (adapter.data as ArrayList<*>).forEachIndexed { index, item ->
            val typeOption = item as DeviceTypeOption
            val selected = typeOption.type == option.type
            if (typeOption.selected != selected) {
                typeOption.isSelected = selected
                adapter.notifyItemChanged(index)
            }
        }
        fragment.selectedType = option.type
        (fragment.parentFragment as? BottomSheetFragment)?.refresh()
    }
}
