/*
 * Click listener for the OTP code fragment. Mode 0 calls navController's popBackStack and navigate with the
 * greetings and login destination ids, and any other mode handles a resend.
 */
package app.auth.otp

import android.view.View
import io.appmetrica.analytics.AppMetrica
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.feature.auth.ui.OtpPinInputView
import org.cyberix.android.feature.auth.ui.otp.AuthOtpCodeFragment

class ResendClickListener(
    private val fragment: AuthOtpCodeFragment,
    private val mode: Int,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                with(fragment) {
                    navController.popBackStack(R.id.greetingsAuthFragment, false)
                    navController.navigate(R.id.loginAuthFragment, null, null)
                }
            }
            else -> {
                with(fragment) {
                    // With an empty email, the pin input is reset and showResendTimer runs with
                    // mode 3 and 0L; otherwise the resend is reported to AppMetrica before the
                    // view model starts sync for that email.
                    if (email.isEmpty()) {
                        (viewBinding!!.recyclerView as OtpPinInputView).reset()
                        showResendTimer(3, 0L)
                    } else {
                        AppMetrica.reportEvent("otp_resend")
                        oneTimeCodeViewModel.startSync(email, false)
                    }
                }
            }
        }
    }
}
