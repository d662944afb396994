/*
 * Handles a tap in the icon grid of DeviceIconSettingsFragment by storing the chosen icon in both
 * the fragment and the adapter. In settings mode it only enables the fragment's save button.
 * Otherwise it sends the icon's drawable and name as a fragment result on the activity's fragment
 * manager, then closes the picker.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.view.View
import android.widget.AdapterView
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.device.irdevices.IRDeviceIcon

class IconItemClickListener(
    val fragment: DeviceIconSettingsFragment,
    val iconAdapter: DeviceIconAdapter,
    val isFromSettings: Boolean
) : AdapterView.OnItemClickListener {

    override fun onItemClick(
        parent: AdapterView<*>,
        view: View,
        position: Int,
        id: Long
    ) {
        // Each item view must carry an IRDeviceIcon under icon_name_tag, or the cast throws.
        val selectedIcon = view.getTag(R.id.icon_name_tag) as IRDeviceIcon
        fragment.selectedIcon = selectedIcon
        iconAdapter.selectedIcon = selectedIcon
        // The whole adapter is refreshed so every item is bound again against the new
        // selectedIcon.
        iconAdapter.notifyDataSetChanged()

        if (isFromSettings) {
            fragment.binding.saveAction.isEnabled = fragment.selectedIcon != null
            return
        }

        fragment.requireActivity().supportFragmentManager.setFragmentResult(
            "chosen_icon_result",
            bundleOf(
                "chosen_icon" to fragment.selectedIcon?.drawableRes,
                "chosen_icon_name" to fragment.selectedIcon?.iconName
            )
        )

        // Inside a bottom sheet, only the sheet is dismissed; when hosted in
        // DeviceSettingsActivity, the activity finishes; in any other host nothing is closed.
        val parentFragmentRequired = fragment.parentFragment
        if (parentFragmentRequired is BottomSheetDialogFragment) {
            parentFragmentRequired.dismiss()
        } else if (fragment.requireActivity() is DeviceSettingsActivity) {
            fragment.requireActivity().finish()
        }
    }
}
