/*
 * Handles values sent to the camera details screen in two ways. Opcode 0 takes a download-slot
 * update and patches the matching archive row in the adapter. Every other opcode takes a holder
 * wrapping a one-time event and turns it into a message, dialog, list removal or timeline refresh.
 * Both paths reach the screen through holder, using its detailsFragment for the archive list and
 * its fragment for strings and context. The event path marks the holder as consumed before acting,
 * so delivering the same holder again has no effect.
 */
package app.camera3

import android.text.format.Formatter
import app.camera2.ArchiveCellUi
import app.camera2.ArchiveDownloadSlotUpdate
import app.camera2.ConfigHolder
import app.camera2.DeleteFailedSnackbar
import app.camera2.DialogConcurrent
import app.camera2.DialogDead
import app.camera2.DialogDeleteConfirm
import app.camera2.DialogDurationLimit
import app.camera2.DialogFail
import archive.MobileDataDialog
import app.camera2.NoSpaceDialog
import archive.PermissionDialog
import app.camera2.PreparingSnackbar
import app.camera2.ProgressCell
import app.camera2.Record
import app.camera2.RefreshArchiveTab
import app.camera2.SnackbarDeleted
import app.camera2.SuccessSnackbar
import kotlin.NoWhenBranchMatchedException
import org.cyberix.android.app.smart_home_services.R
import app.camera.player.CameraDetailsActions
import app.session2.SessionCallbacks
import app.ui.widgets.TwoButtonDialog

/**
 * Camera details callback: opcode 0 applies a download slot update to the matching archive row,
 * any other opcode handles a one-shot download/delete event with snackbars and dialogs.
 */
class DispatchFunction(
    val holder: CameraDetailsNotifier,
    val opcode: Int,
) : (Any?) -> Any {
    override fun invoke(it: Any?): Any {
        // Only opcode 0 is singled out; all other values take the event path, so the argument type
        // must match the opcode or the cast throws.
        when (opcode) {
            0 -> {
                val update = it as ArchiveDownloadSlotUpdate
                val delegate = holder.detailsFragment
                val key = update.recordKey
                val slot = update.slot
                // Nothing is updated while the archive renderer has no adapter.
                val state = (delegate.renderers.archiveRenderer as AlertViewModel).adapter
                if (state != null) {
                    val list = state.items
                    var animate = false
                    // found stays -1 when no row matches, and the loop stops at the first match,
                    // so at most one row changes.
                    var found = -1
                    for (i in list.indices) {
                        val item = list[i]
                        // Items of any other type in the list are skipped.
                        if (item is Record) {
                            val data = item.data
                            val cell = data.downloadId
                            val remote = data.startTime
                            val local = data.endTime
                            val expected = key.recordId
                            // A row matches by download id, or by a time range that contains the key's range
                            val canMerge = !(
                                    cell.isEmpty() || expected == null ||
                                            expected.isEmpty() || expected != cell
                                    ) ||
                                    !(
                                            remote != key.startTime || key.endTime > local
                                    )
                            // The id test needs a non-empty row id equal to a non-empty key id.
                            // The time test needs equal start times and a key end no later than
                            // the row end. For example, a row from 1000 to 2000 matches a key from
                            // 1000 to 1500 even without ids, but not a key starting at 1001.
                            if (canMerge) {
                                found = i
                                break
                            }
                        }
                    }
                    if (found >= 0) {
                        val record = (list[found] as Record).data
                        // Equal slots mean no change, so no row is replaced and no notification is
                        // sent.
                        if (record.downloadSlot != slot) {
                            val current = record.downloadSlot as? ProgressCell
                            val next = slot as? ProgressCell
                            // Animation is chosen only when moving from one progress cell to
                            // another with both progress values positive, for example 30 to 45. A
                            // first progress of 0 or null, or any non-progress slot, gives a full
                            // rebind instead.
                            if (current != null && next != null) {
                                val currentProgress = current.progress
                                if (currentProgress != null && currentProgress > 0) {
                                    val nextProgress = next.progress
                                    if (nextProgress != null && nextProgress > 0) {
                                        animate = true
                                    }
                                }
                            }
                            // The record is replaced by a new one rather than mutated, and the
                            // list entry is swapped before notifying so the adapter binds the new
                            // slot.
                            list[found] = Record(ArchiveCellUi.withDownloadSlot(record, slot))
                            // Passing the payload lets the adapter do a partial bind of the slot;
                            // without it the whole row is rebound.
                            if (animate) state.notifyItemChanged(found, "payload_slot")
                            else state.notifyItemChanged(found)
                        }
                    }
                }
            }
            else -> {
                val caught = it as ConfigHolder
                // pending acts as a consumed flag. The first call sets it and takes source; later
                // calls get null, so each event is handled at most once.
                val event = if (!caught.pending) {
                    caught.pending = true
                    caught.source
                } else {
                    null
                }
                if (event != null) {
                    val cameraDetailsNotifier = holder
                    val detailsFragment = cameraDetailsNotifier.detailsFragment
                    val fragment = cameraDetailsNotifier.fragment
                    // Single-instance events are compared with == and events carrying data with
                    // is. The first condition that holds wins.
                    when {
                        event == PreparingSnackbar.INSTANCE -> cameraDetailsNotifier.showMessage(R.string.record_download_preparing_snackbar)
                        event == SuccessSnackbar.INSTANCE -> cameraDetailsNotifier.showMessage(R.string.feature_camera_record_download_done_title)
                        // The failure dialog gets a RetryTask bound to the event's record key with
                        // opcode 0. The dead-record dialog below binds the same key with opcode 1
                        // and has a single OK button.
                        event is DialogFail -> CameraDetailsNotifier.show(
                            cameraDetailsNotifier,
                            fragment.getString(R.string.feature_camera_error), fragment.getString(R.string.feature_camera_record_download_fail_title),
                            fragment.getString(R.string.cancel), fragment.getString(R.string.feature_camera_try_again),
                            RetryTask(cameraDetailsNotifier, event.recordKey, 0),
                            null, CacheStreamCallback(2), 96,
                        )
                        event is DialogDead -> CameraDetailsNotifier.show(
                            cameraDetailsNotifier,
                            fragment.getString(R.string.feature_camera_error), fragment.getString(R.string.record_download_dead_message),
                            fragment.getString(R.string.feature_camera_ok_string), null, null,
                            RetryTask(cameraDetailsNotifier, event.recordKey, 1),
                            SessionCallbacks(27), 88,
                        )
                        // The concurrent and duration-limit dialogs have a single button and no
                        // action objects, only the trailing callback.
                        event == DialogConcurrent.INSTANCE -> CameraDetailsNotifier.show(
                            cameraDetailsNotifier,
                            fragment.getString(R.string.record_download_concurrent_title), fragment.getString(R.string.record_download_concurrent_message),
                            fragment.getString(R.string.ok_string_2), null, null, null, CacheStreamCallback(3), 120,
                        )
                        // The no-space dialog's settings button is backed by SettingsNavigator
                        // with opcode 3.
                        event == NoSpaceDialog.INSTANCE -> CameraDetailsNotifier.show(
                            cameraDetailsNotifier,
                            fragment.getString(R.string.feature_camera_error), fragment.getString(R.string.record_download_nospace_message),
                            fragment.getString(R.string.cancel), fragment.getString(R.string.record_download_nospace_settings),
                            SettingsNavigator(cameraDetailsNotifier, 3), null, CacheStreamCallback(1), 96,
                        )
                        event == DialogDurationLimit.INSTANCE -> CameraDetailsNotifier.show(
                            cameraDetailsNotifier,
                            fragment.getString(R.string.record_download_duration_limit_title), fragment.getString(R.string.record_download_duration_limit_message),
                            fragment.getString(R.string.feature_camera_ok_string), null, null, null, SessionCallbacks(29), 120,
                        )
                        event is PermissionDialog -> {
                            val cell = event.cell
                            // Any current dialog is dismissed and the cell stored in lastCell
                            // before the permission prompt is built.
                            cameraDetailsNotifier.dismiss()
                            cameraDetailsNotifier.lastCell = cell
                            val snackbar = TwoButtonDialog(
                                fragment.requireContext(), fragment.getString(R.string.record_download_notification_permission_title),
                                fragment.getString(R.string.record_download_notification_permission_message),
                                fragment.getString(R.string.record_download_notification_permission_not_now),
                                fragment.getString(R.string.record_download_notification_permission_settings),
                            )
                            // Both the right button and the show action use SettingsNavigator,
                            // with opcodes 0 and 1. The dialog is stored in currentSnackbar before
                            // it is shown.
                            snackbar.rightClickAction = SettingsNavigator(cameraDetailsNotifier, 0)
                            snackbar.showAction = SettingsNavigator(cameraDetailsNotifier, 1)
                            cameraDetailsNotifier.currentSnackbar = snackbar
                            snackbar.showDualButtons()
                        }
                        event is DialogDeleteConfirm -> {
                            val cell = event.cell
                            // Deletion does not start here; the confirm button gets a
                            // CellActionInvoker for the cell with opcode 0.
                            CameraDetailsNotifier.show(
                                cameraDetailsNotifier,
                                fragment.getString(R.string.archive_record_delete_confirm_title), fragment.getString(R.string.archive_record_delete_confirm_message),
                                fragment.getString(R.string.cancel), fragment.getString(R.string.feature_camera_delete),
                                CellActionInvoker(cameraDetailsNotifier, cell, 0),
                                null, SessionCallbacks(28), 96,
                            )
                        }
                        event is SnackbarDeleted -> {
                            cameraDetailsNotifier.showMessage(R.string.archive_record_deleted_snackbar)
                            val cell = event.cell
                            // The row is removed by its start and end time, after the snackbar is
                            // shown.
                            detailsFragment.removeArchiveItem(cell.startTime, cell.endTime)
                        }
                        event == DeleteFailedSnackbar.INSTANCE -> cameraDetailsNotifier.showMessage(R.string.archive_record_delete_failed_snackbar)
                        event == RefreshArchiveTab.INSTANCE -> {
                            // Re-enables the archive state, then reapplies the timeline config at
                            // its stored time in microseconds for the current camera.
                            val renderer = detailsFragment.renderers.archiveRenderer as AlertViewModel
                            val archiveState = renderer.archiveState
                            archiveState.enabled = true
                            val cameraFragment = renderer.cameraFragment
                            val timeMicros = archiveState.timeMicros
                            val host = cameraFragment.getCameraViewModel()
                            val cameraId = cameraFragment.getCameraId()
                            (host as CameraDetailsActions).viewModel.timelineManager.applyUpdateConfig(timeMicros, cameraId)
                        }
                        else -> {
                            // Any event not matched above and not a mobile-data prompt throws
                            // ExhaustiveError, so a new event type needs its own branch.
                            if (event !is MobileDataDialog) {
                                throw NoWhenBranchMatchedException()
                            }
                            val cell = event.cell
                            cameraDetailsNotifier.dismiss()
                            // A missing record size is shown as zero. formatShortFileSize renders
                            // the size in the user's locale, for example about 15 MB for
                            // 15,000,000 bytes.
                            val sizeText = Formatter.formatShortFileSize(fragment.requireContext(), cell.recordSize ?: 0L)
                            cameraDetailsNotifier.pendingCell = cell
                            val choice = kotlin.jvm.internal.Ref.BooleanRef()
                            val dialog = TwoButtonDialog(
                                fragment.requireContext(),
                                fragment.getString(R.string.record_download_mobile_data_title),
                                fragment.getString(R.string.record_download_mobile_data_message, sizeText),
                                fragment.getString(R.string.cancel),
                                fragment.getString(R.string.record_download_mobile_data_download),
                            )
                            // Both actions share the same choice object and the cell, with their
                            // first two arguments in opposite order. pendingCell is set before the
                            // dialog is built.
                            dialog.rightClickAction = DownloadRejectAction(choice, cameraDetailsNotifier, cell)
                            dialog.showAction = DownloadRejectAction(cameraDetailsNotifier, choice, cell)
                            cameraDetailsNotifier.currentSnackbar = dialog
                            dialog.showDualButtons()
                        }
                    }
                }
            }
        }
        // Always returns Unit, whichever branch ran, to satisfy the (Any?) -> Any signature.
        return Unit
    }
}
