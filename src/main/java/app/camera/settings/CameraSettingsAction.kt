/*
 * Routes one integer kind to one settings-screen action: opening a sub-page, switching between
 * loading and content views, reloading or deleting the camera, or closing the host activity. Each
 * instance is a no-argument function, so the fragment can hand it out as a callback, and the
 * chosen branch runs only when it is invoked. Most branches cast the fragment's activity to
 * CameraDetailsActivity, so the fragment must be attached to that activity at call time. Any kind
 * not listed, including negative ones, opens the OSD page.
 */
package app.camera.settings

import android.view.View
import app.adapter.CameraDeletedCallback
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.feature.camera.ui.settings.CameraSettingsFragment
import org.cyberix.android.iotapi.net.ICameras

/** Routing actions used by CameraSettingsFragment. */
class CameraSettingsAction(
    val fragment: CameraSettingsFragment,
    val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            // Loading is shown only while content has not been shown yet, so this branch never
            // hides settings that are already on screen.
            0 -> { if (!fragment.isContentShown) fragment.showLoadingState() }
            1 -> fragment.openSettingsSection(CameraSettingsPage.IR_MODE)
            2 -> fragment.openSettingsSection(CameraSettingsPage.ADVANCED)
            3 -> {
                val activity = fragment.requireActivity() as BaseActivity
                // The delete request's error path is wired to kind 6, which finishes the host
                // activity. Its success path goes to the listener's message branch.
                val connectionError = CameraSettingsAction(fragment, 6)
                val success = CameraVoiceControlListener(fragment, 2)
                val dda = activity as CameraDetailsActivity
                val camera = dda.getSelectedCamera()
                // With no selected camera, no request is made and the success listener is called
                // at once.
                if (camera == null) success.invoke("")
                else {
                    val viewModel = dda.getCameraViewModel()
                    val apiCallback = CameraDeletedCallback(connectionError)
                    val apiClient = viewModel.cameraClient()
                    val cameraId = camera.getId()
                    (apiClient.service as ICameras)
                        .removeCamera(cameraId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(CameraDeleteObserver(camera, apiCallback, success))
                }
            }
            4 -> (fragment.requireActivity() as CameraDetailsActivity).requestCameraRefresh()
            5 -> if (!fragment.isContentShown) {
                // When loading is already shown and settings were applied, rebuilding from the
                // stored settings replaces the loading state. Otherwise loading is forced by hand
                // below.
                if (fragment.isLoadingStateShown && fragment.isSettingsApplied) {
                    fragment.applySettings(fragment.settings)
                } else {
                    val binding = fragment.binding!!
                    // The content and error views are hidden and loading is shown. The save button
                    // is set INVISIBLE, not GONE, so it keeps its space in the action bar.
                    binding.contentScroll.visibility = View.GONE
                    binding.errorState.visibility = View.GONE
                    binding.loadProgressBar.visibility = View.VISIBLE
                    (binding.customToolbar.actionButton as CyberixIconButton).visibility = View.INVISIBLE
                }
            }
            6 -> fragment.requireActivity().finish()
            // The schedule refresh is skipped when the fragment's view binding is gone.
            7 -> if (fragment.binding != null) fragment.updateScheduleItems()
            8 -> {
                // Clearing the content flag lets kinds 0 and 5 show loading again while the reload
                // runs.
                fragment.isContentShown = false
                fragment.showLoadingState()
                val dda = fragment.requireActivity() as CameraDetailsActivity
                val cameraId = fragment.cameraId
                dda.getCameraViewModel().loadCameraDetails(cameraId, {})
            }
            9 -> fragment.openSettingsSection(CameraSettingsPage.CAMERA_NAME)
            10 -> fragment.openSettingsSection(CameraSettingsPage.CAMERA_ROOM)
            11 -> fragment.openSettingsSection(CameraSettingsPage.ANALYTICS)
            12 -> fragment.openSettingsSection(CameraSettingsPage.DVR)
            else -> fragment.openSettingsSection(CameraSettingsPage.OSD)
        }
    }

}
