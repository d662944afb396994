/*
 * The waiting helper of the adding step (DeviceProcessAddingFragment.scrollHelper): shown while the
 * step waits for the device to come online. When the device stays away for WAIT_MS, a dialog on
 * the step's root offers to restart the stage or to cancel, the two callbacks the step hands in.
 * dispose (also stop and release, the names the hooks use) drops the pending prompt and closes a
 * shown dialog.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments

import android.view.View
import androidx.appcompat.app.AlertDialog
import org.cyberix.android.app.smart_home_services.R

class DeviceWaitingPrompt(
    private val root: View,
    private val onRestart: () -> Unit,
    private val onCancel: () -> Unit,
) {
    private var dialog: AlertDialog? = null
    private var pending = false

    private val prompt = Runnable {
        pending = false
        if (!root.isAttachedToWindow) return@Runnable
        dialog = AlertDialog.Builder(root.context)
            .setMessage(R.string.adding_device_waiting)
            .setCancelable(false)
            .setPositiveButton(R.string.adding_restart) { _, _ -> onRestart() }
            .setNegativeButton(R.string.cancel) { _, _ -> onCancel() }
            .show()
    }

    /** Starts the wait; a wait already running or a prompt already shown is kept. */
    fun show() {
        if (pending || dialog?.isShowing == true) return
        pending = true
        root.postDelayed(prompt, WAIT_MS)
    }

    fun dispose() {
        pending = false
        root.removeCallbacks(prompt)
        dialog?.dismiss()
        dialog = null
    }

    fun stop() = dispose()

    fun release() = dispose()

    companion object {
        const val WAIT_MS = 60_000L
    }
}
