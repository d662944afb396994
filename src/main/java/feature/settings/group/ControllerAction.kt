/*
 * Bundles three deferred actions for the group creation screen into one function object, chosen by
 * the mode given at construction. Mode 0 opens the device picker sheet, mode 1 finishes the
 * hosting activity, and any other value ends a failed creation attempt. Each action reads or
 * writes state on the owning fragment, such as its selected devices, binding and creating flag, so
 * mode 0 needs that fragment's view to exist.
 */
package feature.settings.group

import android.content.Context
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import app.media.BottomSheets
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import app.devicegroup2.ResultMapper

class ControllerAction(val owner: GroupCreationFragment, val mode: Int) : () -> Unit {

    override fun invoke() {
        val fragment = owner
        when (mode) {
            0 -> {
                val context: Context? = fragment.context
                // The keyboard is hidden first, using the window token of the group name input,
                // so it does not stay open over the sheet.
                val systemService = context?.getSystemService(Context.INPUT_METHOD_SERVICE)
                (systemService as InputMethodManager)
                    .hideSoftInputFromWindow(fragment.binding.groupName.windowToken, 0)
                // The tag lookup keeps repeated invocations from stacking a second picker sheet
                // while one is already shown under TAG_DEVICE_PICKER.
                if (fragment.childFragmentManager.findFragmentByTag("TAG_DEVICE_PICKER") == null) {
                    val groupDevicePickerFragment = GroupDevicePickerFragment()
                    val bundle = Bundle()
                    // The picker receives a new ArrayList of the selected map's values under
                    // group_picker_selected, so later changes to that map do not alter the list it
                    // was given.
                    bundle.putSerializable("group_picker_selected", ArrayList(fragment.selected.values))
                    groupDevicePickerFragment.arguments = bundle
                    val newSheetFragment = BottomSheets.newSheetFragment(
                        groupDevicePickerFragment,
                        fragment.requireContext().getString(R.string.choose_devices),
                        bgColor = R.drawable.feature_settings_bg_round_corner_bottom_sheet
                    )
                    newSheetFragment.onViewDestroyedCallback = { ResultMapper(8)(it) }
                    newSheetFragment.show(fragment.childFragmentManager, "TAG_DEVICE_PICKER")
                }
            }
            1 -> {
                fragment.requireActivity().finish()
            }
            else -> {
                val binding = fragment._binding
                // Acts only while the binding exists and its create button is still attached, so a
                // callback arriving after the screen is gone does nothing.
                if (binding != null && binding.create.isAttachedToWindow) {
                    // Resets the creating flag and stops the button's loading state before the
                    // error is shown.
                    fragment.creating = false
                    fragment.binding.create.hideLoading()
                    fragment.showError()
                }
            }
        }
    }
}
