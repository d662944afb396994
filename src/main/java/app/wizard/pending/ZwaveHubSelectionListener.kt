/*
 * Handles results on the Z-Wave hub selection screen. Kind 0 stores the chosen hub id, marks it in
 * the list and enables the confirm button. Other kinds open the main bottom sheet in wizard mode,
 * with a CalledFrom reason derived from the fragment's screen type.
 */
package app.wizard.pending

import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.zway.ChooseZwaveHubFragment
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet.CalledFrom
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet.MainBottomSheet
import org.cyberix.android.designapi.CyberixButton
import app.events.ActivityEventCallback

class ZwaveHubSelectionListener(
    @JvmField val fragment: ChooseZwaveHubFragment,
    @JvmField val kind: Int,
) : ActivityEventCallback {
    override fun onEvent(result: Any?) {
        when (this.kind) {
            0 -> {
                // The result must be the hub id as a String; any other type throws
                // ClassCastException.
                val hubId = result as String
                val fragment = this.fragment
                // The binding is non-null only while the fragment's view exists; otherwise the !!
                // throws.
                val binding = fragment.binding!!
                (binding.confirmButton as CyberixButton).setEnabled(true)
                fragment.selectedHubKey = hubId
                fragment.wizardAdapter.setSelectedId(hubId)
            }

            else -> {
                val fragment = this.fragment
                // For example, screen type 13 or 16 maps to NO_MATTER_HUBS, and any type not
                // listed, such as 5, falls back to NO_HUBS.
                val calledFrom = when (fragment.screenType) {
                    3 -> CalledFrom.IRC_DEVICE
                    4 -> CalledFrom.NO_ZWAVE_HUBS
                    9 -> CalledFrom.NO_ZIGBEE_HUBS
                    13, 16 -> CalledFrom.NO_MATTER_HUBS
                    else -> CalledFrom.NO_HUBS
                }

                MainBottomSheet(calledFrom, MainBottomSheet.BottomSheetState.WIZARD)
                    .show(fragment.parentFragmentManager, "")
            }
        }
    }
}
