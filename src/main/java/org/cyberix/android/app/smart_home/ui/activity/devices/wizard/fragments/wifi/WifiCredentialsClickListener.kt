/*
 * Handles the two buttons of the Wi-Fi credentials step: action 0 checks and submits the form, and
 * any other action goes back. On submit it reads the SSID from the second input and then saves or
 * removes the password under a "pw" plus SSID key in one of two preference files. After that it
 * either starts adding the device at once or moves the wizard to the next step. All the state it
 * reads and writes belongs to the WifiCredentialsFragment it was given.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.wifi

import android.view.View
import android.widget.Toast
import app.network2.SslSocketFactoryProvider
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.device.DeviceInfo

class WifiCredentialsClickListener(
    private val fragment: WifiCredentialsFragment,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                // Only when the fragment's switch flag is set, a password in firstInput that
                // matches the fragment's Cyrillic pattern is refused. Returning here leaves
                // currentSsid and the stored passwords untouched.
                if (fragment.isCyberixSwitch && WifiCredentialsFragment.CYRILLIC_PATTERN.matches(fragment.binding.pwd.text)) {
                    // The literal 0 is the value of Toast.LENGTH_SHORT.
                    Toast.makeText(fragment.requireContext(), R.string.error_invalid_password2, 0).show()
                    return
                }
                fragment.currentSsid = fragment.binding.ssid.text
                // The password comes from fragment.password, not from an input read here.
                // Preferences change only when both it and the SSID are non-empty.
                if (fragment.password.isNotEmpty() && fragment.currentSsid.isNotEmpty()) {
                    // Device access point passwords are kept apart from home network passwords
                    if (fragment.wifiPrefs.context.getSharedPreferences("wifi_prefs", 0).getBoolean("PWD_REMEMBER", true)) {
                        if (!fragment.isCyberixSwitch && !fragment.currentSsid.contains("cyberix-sa-01wb", true)) {
                            fragment.wifiPrefs.context.getSharedPreferences("wifi_prefs", 0).edit()
                                .putString("pw${fragment.currentSsid}", fragment.password).apply()
                        } else {
                            fragment.wifiPrefs.context.getSharedPreferences("wifi_device_prefs", 0).edit()
                                .putString("pw${fragment.currentSsid}", fragment.password).apply()
                        }
                    } else if (!fragment.isCyberixSwitch && !fragment.currentSsid.contains("cyberix-sa-01wb", true)) {
                        fragment.wifiPrefs.context.getSharedPreferences("wifi_prefs", 0).edit()
                            .remove("pw${fragment.currentSsid}").apply()
                    } else {
                        fragment.wifiPrefs.context.getSharedPreferences("wifi_device_prefs", 0).edit()
                            .remove("pw${fragment.currentSsid}").apply()
                    }
                }
                // For screen type 13 the device is added right away from the SSID, matterCode,
                // password, "WIFI" and a new operation id, with fragment.textWatcher passed to
                // addDevice. The button is disabled so the same form cannot be submitted twice.
                if (fragment.screenType == 13) {
                    fragment.deviceManager.startAddDevice(fragment.hubKey, DeviceInfo(fragment.currentSsid, fragment.matterCode, fragment.password, "WIFI", SslSocketFactoryProvider.createAddingOperationId()), fragment.requireActivity() as SmartHomeBaseActivity, fragment.textWatcher)
                    fragment.binding.proceed.isEnabled = false
                } else {
                    fragment.onNextScreen()
                }
            }
            else -> {
                // Every action other than 0 behaves as a back press.
                fragment.requireActivity().onBackPressed()
            }
        }
    }
}
