/*
 * Handles every click on the camera details screen through one listener class, where the integer
 * action fixed at construction chooses what a click does to the fragment. Depending on that code,
 * a click toggles the control panel, closes the screen, shows a short-lived hint, toggles live
 * video, asks before disabling patrol, opens the archive, settings or events hub, or flips the
 * mute preference. Many branches vibrate the host first and cast it to CameraDetailsActivity, so
 * the fragment must be hosted by that activity or the cast throws. Hint popups hand their previous
 * disposable to scheduleDismiss and store the returned one back on the fragment.
 */
package app.camera3

import android.content.Context
import android.content.Intent
import android.view.View
import app.device.ui.DeviceType
import logging.Logger
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.reportCardClose
import org.cyberix.android.app.smart_home.ui.activity.home.EventsHubActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.feature.camera.ui.CameraDetailsFragment
import rendering.PrimaryRenderer
import app.camera.settings.CameraSettingsPage
import app.support.ImageOptions
import ob.animateVisibility
import app.ui.widgets.TwoButtonDialog

class CameraDetailsClickListener(
    private val fragment: CameraDetailsFragment,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // The panel is left alone while the primary renderer is active; otherwise its
                // visibility is flipped, so VISIBLE becomes hidden and any other state becomes
                // shown.
                if (!(fragment.renderers.primary as PrimaryRenderer).isActive) {
                    val panel = fragment.binding.panel
                    animateVisibility(panel, !(panel.visibility == View.VISIBLE)) { }
                }
            }
            1 -> {
                // The screen closes only when ImageOptions for this fragment is empty; otherwise
                // the click does nothing.
                if (!ImageOptions.of(fragment).isNotEmpty()) {
                    reportCardClose(fragment.requireActivity() as CameraDetailsActivity)
                    fragment.activity?.finish()
                }
            }
            2 -> {
                (fragment.requireActivity() as CameraDetailsActivity).vibrate()
                val cameraState = fragment.cameraState
                // The description is null when there is no camera state. Offline is checked before
                // record mode, so an offline camera whose record mode is known still shows
                // camera_not_found.
                val description = cameraState?.let {
                    when {
                        it.facts.offline -> R.string.camera_not_found

                        it.facts.recordModeKnown -> it.facts.recordModeDescriptionRes

                        else -> null
                    }
                }

                // scheduleDismiss receives the current disposable and its result replaces
                // fragment.disposable, so the next click always passes in the latest one.
                when (description) {
                    null -> Logger.info("Skip showing popup time limit")

                    else -> fragment.disposable =
                        CameraStreamFragment.scheduleDismiss(fragment.binding.timeLimit, fragment.disposable, description)
                }
            }
            3 -> {
                (fragment.requireActivity() as CameraDetailsActivity).vibrate()
                fragment.toggleLive()
            }
            4 -> {
                // The time-left hint keeps its own timeLeftDisposable, so it is tracked separately
                // from the popup in action 2.
                fragment.timeLeftDisposable =
                    CameraStreamFragment.scheduleDismiss(
                        fragment.binding.timeLeft.root,
                        fragment.timeLeftDisposable,
                        R.string.timeLeftDescription,
                    )
            }
            5 -> {
                val disablePatrol = { fragment.disablePatrol() }
                Logger.debug("showConfirmDisablePatrolDialogue")
                val dialog = TwoButtonDialog(
                    fragment.requireActivity(),
                    fragment.getString(R.string.patrol_disable_title),
                    fragment.getString(R.string.patrol_disable_hint),
                    fragment.getString(R.string.cancel),
                    fragment.getString(R.string.disable),
                )
                dialog.onConfirm = { disablePatrol() }
                // The dialog is stored on the fragment before the visibility check, so it is kept
                // even when it is not shown now.
                fragment.disablePatrolDialog = dialog
                // Show the confirmation only while the screen can host a dialog
                if (!fragment.isUiLocked() && fragment.isUiReady()) {
                    // The non-null assertion relies on the assignment two lines above.
                    fragment.disablePatrolDialog!!.show()
                }
            }
            6 -> {
                (fragment.requireActivity() as CameraDetailsActivity).vibrate()
                // The archive opens with true when the camera is not ready; the fallback branch at
                // the end always passes false.
                fragment.openArchiveFromState(!fragment.isCameraReady())
            }
            7 -> fragment.openScreen(CameraSettingsPage.BASIC)
            8 -> {
                val i = fragment.requireActivity() as CameraDetailsActivity
                val cameraId = fragment.getCameraId()
                val startIntent = Intent(i, EventsHubActivity::class.java)
                // With FLAG_ACTIVITY_CLEAR_TOP, an EventsHubActivity already in the task is
                // brought forward and the activities above it are closed.
                startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startIntent.putExtra("event_type", DeviceType.TYPE_CURRENT_CAMERA)
                startIntent.putExtra("device_id", cameraId)
                // A null result from updatePatrolLabel is sent as an empty string, so the extra is
                // never null.
                startIntent.putExtra("section_id", i.houseViewModel.updatePatrolLabel("CAMERAS") ?: "")
                // The result for request code 0 goes to the host activity, not to this fragment.
                i.startActivityForResult(startIntent, 0, null)
            }
            9 -> {
                (fragment.requireActivity() as CameraDetailsActivity).vibrate()
                Logger.info("toggleVolume")
                // A missing KEY_VOL_MUTED counts as false, so the first click mutes. apply updates
                // the in-memory preferences at once and writes to disk in the background.
                val sharedPreferences = fragment.requireContext().getSharedPreferences("SL_CAM_PREF", Context.MODE_PRIVATE)
                sharedPreferences.edit()
                    .putBoolean("KEY_VOL_MUTED", !sharedPreferences.getBoolean("KEY_VOL_MUTED", false)).apply()
                fragment.updateVolumeButton(fragment.binding.volume)
            }
            else -> {
                (fragment.requireActivity() as CameraDetailsActivity).vibrate()
                // Any other code, including negative ones and codes above 9, opens the archive
                // with false after a vibration.
                fragment.openArchiveFromState(false)
            }
        }
    }
}
