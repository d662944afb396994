/*
 * A complete code typed on the one-time code screen: the input is locked while the view model
 * checks the code for the screen's email.
 */
package pincode

import app.auth.password.OtpValueListener
import org.cyberix.android.feature.auth.ui.OtpPinInputView
import org.cyberix.android.feature.auth.ui.otp.AuthOtpCodeFragment

class CodeCompleteHandler(private val fragment: AuthOtpCodeFragment) : OtpValueListener {
    override fun onValueChanged(str: String) {
        if (fragment.email.isEmpty()) return
        (fragment.viewBinding?.otpPinInput as OtpPinInputView?)?.setInputEnabled(false)
        fragment.oneTimeCodeViewModel.confirmCode(fragment.email, str)
    }
}
