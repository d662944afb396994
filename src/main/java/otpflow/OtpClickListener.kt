/*
 * The buttons of the one-time code screen: kind 0 goes back to choose another way to sign in,
 * kind 1 sends the code to the email again.
 */
package otpflow

import android.view.View
import org.cyberix.android.feature.auth.ui.otp.AuthOtpCodeFragment

class OtpClickListener(
    private val fragment: AuthOtpCodeFragment,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> fragment.requireNavController().popBackStack()
            else -> fragment.oneTimeCodeViewModel.resendCode(fragment.email)
        }
    }
}
