/*
 * Callback for the Wi-Fi credentials fragment: either refresh callback shows a fixed "Adding
 * failed" toast, and close and limit events are ignored. The fragment's button stays enabled only
 * while the input text is non-empty.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.wifi

import android.widget.Toast
import app.ui.widgets.TextInputListener
import org.cyberix.android.app.smart_home.ui.activity.devices.RefreshCallback

class WifiAddingCallback(private val fragment: WifiCredentialsFragment) : TextInputListener, RefreshCallback {
    override fun onClose() {}

    override fun onLimitReached() {}

    override fun onUpdate() {
        Toast.makeText(fragment.requireContext(), "Adding failed", Toast.LENGTH_SHORT).show()
    }

    override fun onUpdateWithMessage(message: String?) {
        Toast.makeText(fragment.requireContext(), "Adding failed", Toast.LENGTH_SHORT).show()
    }

    override fun onTextChanged(text: String?) {
        // Null text counts as empty, so the button is disabled.
        fragment.binding.proceed.isEnabled = text?.isNotEmpty() == true
    }
}
