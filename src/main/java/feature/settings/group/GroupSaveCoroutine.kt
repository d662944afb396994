/*
 * Runs the save path for a group title as suspend extensions on GroupTitleFragment.
 * validateAndSave skips validation when the host is inactive and otherwise asks the repository to
 * check the title: a null result or the first error ends saving with feedback, the first warning
 * shows a banner and, while the screen is attached, a confirm dialog, and a clean result goes to submitTitle.
 * submitTitle then launches saveGroup, which sends the title with the group's current devices and
 * voice and closes the screen on success.
 */
package feature.settings.group

import android.app.Activity
import android.content.Intent
import app.devicegroup2.GroupSettingsRepository
import app.host.HostInfo
import app.ui.widgets.ColorRole
import app.ui.widgets.TwoButtonDialog
import org.cyberix.android.app.smart_home_services.R

internal suspend fun GroupTitleFragment.validateAndSave(newTitle: String) {
    if (!host.active) {
        submitTitle(newTitle)
        return
    }
    val result = (HostInfo.repository() as GroupSettingsRepository).validateGroupTitle(host.hub, newTitle)

    // A null result is handled as a failed request: the saving state ends and the error snackbar
    // is shown.
    if (result == null) {
        setSaving(false)
        showError()
        return
    }

    val errors = result.errors
    val warnings = result.warnings
    when {
        errors.isNotEmpty() -> {
            setSaving(false)
            showValidationWarning(errors.first(), ColorRole.CRITICAL)
        }
        warnings.isNotEmpty() -> {
            // Saving ends before the dialog opens, so the button works again; the dialog's
            // positive button submits the same title without validating it again.
            setSaving(false)
            showValidationWarning(warnings.first(), ColorRole.WARNING)
            val text = warnings.first()
            if (isAdded) {
                val shown = pendingDialog
                // Only one warning dialog at a time.
                if (shown == null || !shown.isShowing()) {
                    val dialog = TwoButtonDialog(
                        requireContext(),
                        getString(R.string.feature_settings_group_settings_title_warning),
                        text.takeIf { it.isNotEmpty() }
                            ?: getString(R.string.feature_settings_group_settings_title_warning_text),
                        getString(R.string.feature_settings_group_settings_save_anyway),
                        getString(R.string.feature_settings_group_settings_change_title)
                    )
                    dialog.onPositiveClick = {
                        dialog.dismiss()
                        submitTitle(newTitle)
                    }
                    dialog.onNegativeClick = {
                        dialog.dismiss()
                    }
                    // Stored so that the one-at-a-time check sees it and onDestroyView can dismiss
                    // it.
                    pendingDialog = dialog
                    dialog.show()
                }
            }
        }
        else -> submitTitle(newTitle)
    }
}


internal suspend fun GroupTitleFragment.saveGroup(newTitle: String) {
    val hub = host.hub
    val groupName = host.group

    // The device list is sent unchanged, taken from the group passed to the screen.
    val deviceIds = group.devices.map { it.key.id }

    val success = (HostInfo.repository() as GroupSettingsRepository).editGroup(
        houseId = hub,
        groupId = groupName,
        title = newTitle,
        deviceIds = ArrayList(deviceIds),
        voice = group.voice
    )
    if (success) {
        requireActivity().apply {
            // Tells the calling activity that the group changed before the screen is popped.
            setResult(Activity.RESULT_OK, Intent().putExtra("group_settings_result", "changed"))
            onBackPressedDispatcher.onBackPressed()
        }
    } else {
        setSaving(false)
        showError()
    }
}
