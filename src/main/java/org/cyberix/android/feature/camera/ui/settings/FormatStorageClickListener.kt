/*
 * The storage screen's format button: asks to confirm formatting the drive or SD card. Written
 * from CameraStorageFragment, its caller; it was one branch (8) of the merged
 * app.audio.ActionClickListener.
 */
package org.cyberix.android.feature.camera.ui.settings

import app.camera.settings.CameraStorageAction
import app.ui.widgets.TwoButtonDialog
import org.cyberix.android.app.smart_home_services.R

/** Builds the format confirmation dialog of [fragment] and shows it when the fragment is resumed. */
class FormatStorageClickListener(private val fragment: CameraStorageFragment) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View) {
        val storageAction = CameraStorageAction(fragment, 0)
        val isDrive = fragment.isCenterDrive()
        val activity = fragment.requireActivity()
        val title = fragment.getString(if (isDrive) R.string.format_drive else R.string.format_sd)
        val message = fragment.getString(if (isDrive) R.string.format_description else R.string.feature_camera_format_sd_description)
        val cancelText = fragment.getString(R.string.feature_camera_cancel)
        val formatText = fragment.getString(R.string.format)
        val dialog = TwoButtonDialog(activity, title, message, cancelText, formatText)
        dialog.rightClickAction = storageAction
        fragment.pendingDialog = dialog
        // The dialog is always built and stored in pendingDialog, but it is shown here
        // only when the fragment is resumed, as showFormatDialog does.
        if (fragment.isResumed) {
            dialog.showCriticalButtons()
        }
    }
}
