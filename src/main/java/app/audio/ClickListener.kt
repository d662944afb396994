/*
 * Handles two buttons on the Wi-Fi credentials screen. Id 0 calls navigateTo(null). Any other id
 * reads the network name and password from the inputs, then stores or removes the password under
 * "pw" plus the SSID, depending on PWD_REMEMBER, and calls goNext.
 */
package app.audio

import android.view.View
import org.cyberix.android.feature.camera.ui.onboarding.CameraWifiCredentialsFragment

class ClickListener(val fragment: CameraWifiCredentialsFragment, val id: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when(id) {
            0 -> { fragment.navigateTo(null) }
            else -> {
                fragment.ssid = fragment.getBinding().secondInput.text
                val password = fragment.getBinding().firstInput.text
                if (password.isNotEmpty() && fragment.ssid.isNotEmpty()) {
                    // PWD_REMEMBER defaults to true when it was never written, so the password is
                    // kept unless false was stored.
                    val shouldRemember = fragment.viewModel.prefs.getBoolean("PWD_REMEMBER", true)
                    if (shouldRemember) {
                        val prefs = fragment.viewModel.prefs
                        val editor = prefs.edit()
                        editor.putString("pw" + fragment.ssid, password)
                        editor.apply()
                    } else {
                        val prefs = fragment.viewModel.prefs
                        val editor = prefs.edit()
                        editor.remove("pw" + fragment.ssid)
                        editor.apply()
                    }
                }
                // goNext runs even when either field is empty; in that case the prefs are left
                // unchanged.
                fragment.goNext()
            }
        }
    }
}
