/*
 * View binding of fragment_auth_otp_code (the one-time code entry screen): the root and the views
 * the screen reads. AuthOtpCodeFragment looks the views up and builds it.
 */
package bindings

import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixSpinner
import org.cyberix.android.feature.auth.ui.OtpPinInputView

class OtpCodeBinding(
    private val rootView: LinearLayout,
    @JvmField val otpAnotherLoginMethod: CyberixButton,
    @JvmField val otpAuthorizeProgress: CyberixSpinner,
    @JvmField val otpDescription: TextView,
    @JvmField val otpPinInput: OtpPinInputView,
    @JvmField val otpResendAgain: CyberixButton,
    @JvmField val otpResendTimer: TextView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}
