/*
 * Runs one step of the DVR options screen, chosen by mode: showing the loading or error state,
 * navigating, saving the record mode or location, or reloading the camera. The state branches read
 * the fragment's sectionsVisible, sectionsInitialized and settingsLoaded flags, and the reload
 * branch clears sectionsVisible before it fetches.
 */
package app.camera.settings

import app.camera2.StreamSource
import config.AppSettings
import app.logging.Logger3 as Logger
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.feature.camera.ui.settings.DVROptionsFragment
import org.cyberix.android.iotapi.entity.camera.RecordLocationStatus

/**
 * Actions of [DVROptionsFragment].
 *
 * @property fragment the fragment the action works on
 * @property mode     selects the action
 */
class DvrOptionsAction(private val fragment: DVROptionsFragment,
                       private val mode: Int) : () -> Unit {

    override fun invoke() {
        when (mode) {
            0 -> { if (!fragment.sectionsVisible) fragment.showLoadingState() }
            1 -> { fragment.navigateToStorage() }
            2 -> { fragment.saveRecordMode() }
            3 -> { fragment.exitAfterSave() }
            5 -> { fragment.resetCompleteButton() }
            6 -> {
                if (!fragment.sectionsVisible) {
                    // Settings are applied only when the sections are hidden and both flags are
                    // set. If either flag is false, the error state is shown instead, and sections
                    // that are already visible are left alone.
                    if (!fragment.sectionsInitialized || !fragment.settingsLoaded) {
                        fragment.showErrorState()
                    } else {
                        fragment.applySettings(fragment.settings)
                    }
                }
            }
            4 -> {
                Logger.log("Record mode changed for %s", fragment.cacheMode)
                val selectedLocation = fragment.recordLocation
                // A null recordLocation skips the update, and so does a null camera. valueOf
                // throws IllegalArgumentException if the name is not a RecordLocationStatus
                // constant. Otherwise the screen then exits either way.
                if (selectedLocation != null) {
                    val activity = fragment.requireActivity() as CameraDetailsActivity
                    activity.getCameraViewModel().camera
                        ?.setRecordLocation(RecordLocationStatus.valueOf(selectedLocation.name))
                }
                fragment.exitAfterSave()
            }
            else -> {
                // Any mode outside 0 to 6 reloads: it hides the sections, shows loading and
                // fetches the camera by id. Only when the stream source is CENTER_DRIVE does it
                // also refresh through the activity's lifecycleObserver.
                fragment.sectionsVisible = false
                fragment.showLoadingState()

                val activity = fragment.requireActivity() as CameraDetailsActivity
                activity.getCameraViewModel()
                    .loadCameraDetails(fragment.cameraId, {})
                fragment.requireActivity() as BaseActivity

                if (AppSettings.streamSource() == StreamSource.CENTER_DRIVE) {
                    (fragment.requireActivity() as CameraDetailsActivity).lifecycleObserver.select(
                        fragment.cameraId,
                        false,
                        DvrOptionsCallback(fragment, 0)
                    )
                }
            }
        }
    }
}
