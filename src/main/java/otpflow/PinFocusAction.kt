/*
 * Posted once the code screen's view is laid out: focuses the code input and brings up the
 * keyboard (nothing when the view is already gone).
 */
package otpflow

import org.cyberix.android.feature.auth.ui.OtpPinInputView
import org.cyberix.android.feature.auth.ui.otp.AuthOtpCodeFragment

class PinFocusAction(private val fragment: AuthOtpCodeFragment) : Runnable {
    override fun run() {
        (fragment.viewBinding?.otpPinInput as OtpPinInputView?)?.showKeyboard()
    }
}
