/*
 * Reacts to a camera chosen on the camera step. For a condition it only updates the motion state.
 * For an action it first checks the camera's archive status, then either selects the camera or
 * shows a dialog whose callback may select it afterwards.
 */
package app.scripts.ui

import app.form.state.PlatformVersionCheck
import org.cyberix.android.app.smart_home.ui.activity.camera.CamerasViewModel
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptEventMarker
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.CameraStepFragment
import org.cyberix.android.app.smart_home_services.R

class CameraSelectionListener(private val fragment: CameraStepFragment) : ScriptEventMarker {

    fun onCameraSelected(cameraId: String) {
        if (fragment.conditionType == 0) {
            fragment.setMotionState(cameraId)
        } else {
            // Each archive status picks one outcome: select at once, select from the dialog
            // callback, or only inform the user through an empty callback.
            val status = fragment.mCamerasViewModel.getArchiveStatus(cameraId)

            when (status) {
                CamerasViewModel.EArchiveStatus.SL_EVENTS_OFF -> {
                    // The summary text depends on the platform version check:
                    // cache_mode_error_summary_new is used when isVersion24Supported returns
                    // false.
                    val message: Int = if (!PlatformVersionCheck.isVersion24Supported()) {
                        R.string.cache_mode_error_summary_new
                    } else {
                        R.string.cache_mode_error_summary
                    }
                    // This dialog offers go_to_settings with true and selects the camera in its
                    // callback, so the choice still goes through once the dialog calls back.
                    fragment.showDialog(
                        fragment.getString(message),
                        fragment.getString(R.string.camera_alert_dialog_title),
                        fragment.getString(R.string.go_to_settings),
                        true
                    ) { fragment.setSelectedCamera(cameraId) }
                }
                CamerasViewModel.EArchiveStatus.NO_RECORD_STORAGE -> {
                    fragment.showDialog(
                        fragment.getString(R.string.camera_alert_dialog_summary),
                        fragment.getString(R.string.camera_alert_dialog_title),
                        fragment.getString(R.string.go_to_settings),
                        true
                    ) { fragment.setSelectedCamera(cameraId) }
                }
                CamerasViewModel.EArchiveStatus.NO_SD_CARD -> {
                    // An OK-only dialog with an empty callback, so the camera stays unselected.
                    fragment.showDialog(
                        fragment.getString(R.string.sd_card_is_not_inserted),
                        fragment.getString(R.string.camera_alert_dialog_title),
                        fragment.getString(R.string.ok_string),
                        false
                    ) {}
                }
                CamerasViewModel.EArchiveStatus.SL_HAS_NO_ARCHIVE -> {
                    fragment.showDialog(
                        fragment.getString(R.string.no_active_archive_disk),
                        fragment.getString(R.string.camera_alert_dialog_title),
                        fragment.getString(R.string.ok_string),
                        false
                    ) {}
                }
                CamerasViewModel.EArchiveStatus.AVAILABLE -> {
                    fragment.setSelectedCamera(cameraId)
                }
                // CAMERA_NOT_FOUND selects the camera with no warning, the same as AVAILABLE.
                CamerasViewModel.EArchiveStatus.CAMERA_NOT_FOUND -> {
                    fragment.setSelectedCamera(cameraId)
                }
            }
        }
    }
}
