/*
 * Handles taps on the DVR options screen, with kind choosing the action. Kind 0 tries to change
 * where recordings are stored. Kinds 1 and 2 open the tariffs screen, kinds 3 to 5 open a
 * keep-policy option, and the rest open storage. For kind 0, the fragment's loaded settings decide
 * the outcome: an SD card warning, a confirmation for moving from cloud to SD, a direct save, or,
 * when the camera lacks the record-mode ability, a record settings request whose callbacks report
 * back to the fragment. Every dialog is stored on the fragment as pendingDialog and is shown only
 * while the fragment is attached.
 */
package app.camera.settings

import app.camera3.CameraDetailsHost
import android.content.Intent
import android.view.View

import app.camera2.SdCardState
import app.camera2.StorageType
import config.AppSettings
import app.ui.widgets.TwoButtonDialog
import app.camera3.ActionDispatcher
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.app.smart_home.ui.activity.tariff.TariffsActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.feature.camera.ui.settings.DVROptionsFragment

// Click handler shared by several DVR option views; kind selects the action.
class DvrOptionsClickListener(
    val fragment: DVROptionsFragment,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (this.kind) {
            0 -> {
                val next = fragment
                // Taps that arrive before the settings have loaded do nothing.
                if (next.settingsLoaded) {
                    val cacheMode = next.settings
                    // The ability check chooses between switching the record mode locally and
                    // sending a record settings update.
                    if (cacheMode.hasAbility("CHANGE_RECORD_MODE")) {
                        val sdState = SdCardState.findByName(cacheMode.sdCardStatusName)
                        val mode = next.recordLocation
                        // If SD is chosen but the card is removed, in error or unmounted, a
                        // warning is shown instead of saving. For example, an SD location with an
                        // UNMOUNTED status gives the single-button format dialog, while REMOVED
                        // gives the cancel and go-to-storage dialog.
                        if (
                            mode == StorageType.SD &&
                            sdState in setOf(SdCardState.REMOVED, SdCardState.ERROR, SdCardState.UNMOUNTED)
                        ) {
                            val callback = ActionCallback(next, 1)
                            val isUnmounted = sdState == SdCardState.UNMOUNTED
                            // An unmounted card gets a dialog with only an OK button and no second
                            // action. The other failures get a second button that leads to
                            // storage.
                            val dialog = if (isUnmounted) {
                                TwoButtonDialog(
                                    next.requireContext(),
                                    next.getString(R.string.feature_camera_sd_requires_format),
                                    next.getString(R.string.feature_camera_sd_requires_format_description),
                                    next.getString(R.string.ok_string_2),
                                    null,
                                )
                            } else {
                                TwoButtonDialog(
                                    next.requireContext(),
                                    next.getString(R.string.feature_camera_sd_unavailable),
                                    next.getString(R.string.feature_camera_sd_unavailable_description),
                                    next.getString(R.string.feature_camera_cancel),
                                    next.getString(R.string.feature_camera_go_to_storage),
                                ).also {
                                    // The go-to-storage button runs ActionDispatcher, which
                                    // carries ActionCallback kind 1.
                                    it.rightClickAction = ActionDispatcher(25, callback)
                                }
                            }
                            // The dialog is stored on the fragment before the showing check, so
                            // the fragment keeps it even when it is not shown.
                            next.pendingDialog = dialog
                            // The dialog is shown only while the fragment is attached and the same
                            // dialog is not already visible.
                            if (next.isAdded && !dialog.isShowing()) {
                                if (isUnmounted) {
                                    dialog.showSingleButton()
                                } else {
                                    dialog.showDualButtons()
                                }
                            }
                        } else if (
                            next.recordLocation == StorageType.SD &&
                            StorageType.findByName(cacheMode.recordLocationName) == StorageType.CLOUD
                        ) {
                            // The user picked SD while the server still records to cloud, so a
                            // confirmation is shown first. OK runs ActionDispatcher with
                            // ActionCallback kind 2.
                            val callback = ActionCallback(next, 2)
                            val dialog = TwoButtonDialog(
                                next.requireContext(),
                                next.getString(R.string.feature_camera_sd_switch_title),
                                next.getString(R.string.feature_camera_save_record_from_cloud_to_sd),
                                next.getString(R.string.feature_camera_cancel),
                                next.getString(R.string.ok_string_2),
                            ).also {
                                it.rightClickAction = ActionDispatcher(24, callback)
                            }
                            next.pendingDialog = dialog
                            if (next.isAdded && !dialog.isShowing()) {
                                dialog.showDualButtons()
                            }
                        } else {
                            // With no SD problem and no cloud-to-SD switch, the chosen mode is
                            // saved directly.
                            next.saveRecordMode()
                        }
                    } else {
                        val host = next.requireActivity() as CameraDetailsHost
                        // Without the record-mode ability, the update is sent only when
                        // AppSettings reports it is available. Otherwise the tap has no effect.
                        if (AppSettings.isLocalCenter()) {
                            // The complete button stays disabled for the whole request.
                            // DvrOptionsCallback kind 1 later resets it.
                            next.disableCompleteButton()
                            val callback = (next.requireActivity() as CameraDetailsHost as CameraDetailsActivity).lifecycleObserver
                            val onSuccess = cacheMode.dvrDepth
                            val onError = cacheMode.dvrEventLifetime
                            val isChanged = next.cacheMode
                            // The request sends the cache mode name (an empty string when it is
                            // null), the archive and event keep values, ActionCallback kind 3 and
                            // DvrOptionsCallback kind 1.
                            callback.select(
                                CameraArchiveOptions(
                                    onSuccess,
                                    onError,
                                    isChanged?.name ?: "",
                                ),
                                ActionCallback(next, 3),
                                DvrOptionsCallback(next, 1),
                            )
                        }
                    }
                }
            }

            // Kinds 1 and 2 behave the same. Each starts TariffsActivity from the host activity's
            // navigator context.
            1 -> {
                val context = fragment.requireContext()
                context.startActivity(Intent(context, TariffsActivity::class.java))
            }

            2 -> {
                val context = fragment.requireContext()
                context.startActivity(Intent(context, TariffsActivity::class.java))
            }

            // Kinds 3 and 4 both open the archive keep option. Kind 5 opens the event keep option.
            3 -> {
                fragment.navigateToDvrOption(KeepPolicy.KEEP_ARCHIVE)
            }

            4 -> {
                fragment.navigateToDvrOption(KeepPolicy.KEEP_ARCHIVE)
            }

            5 -> {
                fragment.navigateToDvrOption(KeepPolicy.KEEP_EVENT)
            }

            // Kind 6 and every unlisted kind open the storage screen.
            6 -> {
                fragment.navigateToStorage()
            }

            else -> {
                fragment.navigateToStorage()
            }
        }
    }
}
