/*
 * Asks for the user's biometrics as soon as it is built (the PIN screen's touch ID). A success
 * reports to onSuccess; an error, or a cancel, reports the message resource id to onError.
 */
package fingerprint

import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.events.ActivityEventCallback
import org.cyberix.android.app.smart_home_services.R

class FingerprintPrompt(
    activity: FragmentActivity,
    private val onError: ActivityEventCallback,
    private val onSuccess: ActivityEventCallback,
) : BiometricPrompt.AuthenticationCallback() {

    init {
        val info = BiometricPrompt.PromptInfo.Builder()
            .setTitle(activity.getString(R.string.pin_biometric_title))
            .setNegativeButtonText(activity.getString(R.string.cancel))
            .build()
        BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), this).authenticate(info)
    }

    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        onSuccess.onEvent(result)
    }

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        onError.onEvent(R.string.pin_biometric_error)
    }
}
