/*
 * The confirm button of the server-delete dialog (ServerDeleteAction; was DeferredAction kind 0):
 * removes the address from the custom server list, falls back to the default address when it was
 * the server in use (resubscribing devices unless picked_server is 0) or the selected one, removes
 * its row under a delayed transition, redraws the list and closes the dialog.
 */
package org.cyberix.android.feature.auth.ui.server

import android.transition.TransitionManager
import androidx.core.view.children
import app.smarthome.subtitles.SmartHomeHandler
import app.ui.widgets.TwoButtonDialog
import com.google.gson.Gson

class ServerDeleteConfirmAction(
    val fragment: ServerPickAuthFragment,
    val url: String?,
    val dialog: TwoButtonDialog,
) : () -> Unit {

    override fun invoke() {
        val url = url as String
        val serverStore = fragment.serverStore
        val prefs = SmartHomeHandler.getPreferences()
        val urls = prefs.getCustomServerUrls()
        // The list is rewritten as JSON only if the url was actually present.
        if (urls.remove(url)) {
            prefs.authPrefs.edit().putString("custom_server_urls", Gson().toJson(urls)).apply()
        }
        // Deleting the server currently in use resets the server store to the default address;
        // devices are then resubscribed unless picked_server is 0 (a missing key counts as 1).
        if (SmartHomeHandler.getPreferences().getUserServerUrl() == url) {
            serverStore.setServerUrl("https://smarthome.example")
            if (SmartHomeHandler.getPreferences().authPrefs.getInt("picked_server", 1) != 0) {
                fragment.subscribeToDevices()
            }
        }
        // A selected url returns to the default address and clears the default-server flag.
        if (fragment.serverUrl == url) {
            fragment.serverUrl = "https://smarthome.example"
            fragment.isDefaultServerPicked = false
        }
        // The row whose tag equals the url fades out; with no matching row the views stay.
        val found = fragment.vb.customServersContainer.children.firstOrNull { it.getTag() == url }
        if (found != null) {
            TransitionManager.beginDelayedTransition(fragment.vb.root, null)
            fragment.vb.customServersContainer.removeView(found)
        }
        fragment.updateServerList()
        dialog.dismiss()
    }
}
