/*
 * Saves the remember-password checkbox state to "wifi_prefs" under PWD_REMEMBER, which is the key
 * onViewCreated reads (default true) to set up the checkbox.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.wifi

import android.content.Context
import android.widget.CompoundButton
import androidx.core.content.edit

class RememberPasswordListener(private val fragment: WifiCredentialsFragment) :
        CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Depends on fragment.wifiPrefs already being created in onCreateView. The edit block
        // applies its changes asynchronously.
        fragment.wifiPrefs.context.getSharedPreferences("wifi_prefs", Context.MODE_PRIVATE).edit {
            putBoolean("PWD_REMEMBER", isChecked)
        }
    }
}
