/*
 * The selection screen's result on the device screen.
 * Written from ActivityResultHandler kind 7 (left out), its one creator being this screen.
 */
package app.home

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import androidx.activity.result.ActivityResult
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import app.camera3.CloseAction
import app.ui.widgets.Edge
import app.ui.widgets.Orientation
import app.ui.widgets.SnackbarMargins
import messages.SnackbarFactory
import org.cyberix.android.app.smart_home_services.R
import androidx.activity.result.ActivityResultCallback

class DeviceSelectionResult<O>(val target: Any) : ActivityResultCallback<O> {

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun onActivityResult(result: O) {
        // Handles the selection screen's result. RESULT_OK confirms, refreshes and
        // leaves. Other codes may also leave, depending on the overlay check below.
        val fragment = target as DeviceFragment
        val activityResult = result as ActivityResult
        if (activityResult.resultCode == Activity.RESULT_OK) {
            val anchor = fragment.requireBinding().root as LinearLayout
            val message = fragment.getString(R.string.feature_settings_group_selection_created)
            val icon = ResourcesCompat.getDrawable(fragment.resources, R.drawable.ic_symbol_xmark, null)
            // The confirmation snackbar is built on the binding root with the
            // created-selection text, an xmark icon, horizontal orientation, a bottom
            // margin of 12 and the bottom edge. CloseAction(snackbar, 5) is attached
            // before show.
            val snackbar = SnackbarFactory.make(
                anchor,
                message,
                0,
                icon,
                Orientation.HORIZONTAL,
                null,
                SnackbarMargins(0, 0, 0, 12),
                Edge.BOTTOM,
                null,
                true,
            )
            snackbar.closeAction = CloseAction(snackbar, 5)
            snackbar.show()
            val vm = fragment.devicesViewModel
            // Missing controller_id or node_id arguments become empty strings, so
            // the node is always reloaded (loadDevice: the view model's updateNode).
            val controllerId = fragment.arguments?.getString("controller_id")
                ?: ""
            val nodeId = fragment.arguments?.getString("node_id")
                ?: ""
            vm.loadDevice(controllerId, nodeId)
            // Back is dispatched after the refresh request. The return keeps the non-OK
            // path below from dispatching a second back press.
            fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
            return
        }
        // For non-OK results, the screen closes unless its view exists and the content (the
        // binding's ConstraintLayout: the group list, the stateHolder overlay the original read) is
        // VISIBLE. For example, a destroyed view closes, content hidden behind the loader or the
        // error state closes, and a shown list keeps the screen open.
        val content = fragment.view?.findViewById<ConstraintLayout>(R.id.content)
        if (content == null || content.visibility != View.VISIBLE) {
            fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
        }
    }
}
