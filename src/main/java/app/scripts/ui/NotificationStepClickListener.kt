/*
 * Handles two kinds of click on the notification step screen: kind 0 flips the camera switch row,
 * and any other kind opens a bottom sheet for picking a camera. The sheet gets a copy of the
 * fragment's camera items and the selection that is still valid. It is shown on the fragment's
 * child fragment manager, which lets the click handler check whether a sheet is already open.
 */
package app.scripts.ui

import state.events.hasFragmentOfType
import android.view.View
import androidx.core.os.bundleOf
import app.common.snackbar.AppUtils
import app.helpers.AppHelper
import app.ui.widgets.BottomSheetFragment
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.NotificationStepFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixListItem

class NotificationStepClickListener(
    val kind: Int,
    val fragment: NotificationStepFragment
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val item: CyberixListItem = fragment.binding.switchCamera
                AppHelper.setTrailingSwitchChecked(item, !AppHelper.isTrailingSwitchChecked(item))
            }
            else -> {
                val host = fragment
                // Ignores repeated taps while any bottom sheet is already attached to the child
                // manager.
                if (hasFragmentOfType(host.childFragmentManager, BottomSheetFragment::class.java)) return
                val items = ArrayList(host.cameraItems)
                val selectedId = host.selectedCameraId
                // An empty id preselects nothing, and a stored id is dropped when the camera is
                // disabled or is no longer in the list.
                val actualSelected = if (host.cameraEnabled) {
                    if (host.findCameraItem(selectedId) != null) selectedId else ""
                } else {
                    ""
                }
                val content = CameraPickSheetFragment().apply {
                    arguments = bundleOf(
                        "items" to items,
                        "selectedId" to actualSelected
                    )
                }
                val title = host.getString(R.string.notification_camera_selection)
                BottomSheetFragment().apply {
                    arguments = bundleOf(
                        "title" to title,
                        "with_grabber" to true,
                        "is_full_height" to false,
                        "with_close_button" to false
                    )
                    contentFragment = content
                    backgroundColor = null
                }.also { sheet ->
                    sheet.showNow(host.childFragmentManager, "notificationCameraSheet")
                    // The picked camera comes back as the sheet content's fragment result.
                    sheet.childFragmentManager.setFragmentResultListener("selectedId", host.viewLifecycleOwner) { _, result ->
                        host.selectedCameraId = result.getString("selectedId").orEmpty()
                        host.updateCameraSelection()
                    }
                }
            }
        }
    }
}
