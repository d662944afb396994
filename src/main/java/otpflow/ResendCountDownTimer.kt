/*
 * Counts down to the moment the code may be sent again, ticking each second: the timer label
 * shows the time left as m:ss in the given text, and at the end the label hides and the resend
 * button shows.
 */
package otpflow

import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.feature.auth.ui.otp.AuthOtpCodeFragment

class ResendCountDownTimer(
    @StringRes private val textResId: Int,
    millisInFuture: Long,
    private val fragment: AuthOtpCodeFragment,
) : CountDownTimer(millisInFuture, 1000L) {

    override fun onTick(millisUntilFinished: Long) {
        val binding = fragment.viewBinding ?: return
        val seconds = millisUntilFinished / 1000L
        val time = String.format("%d:%02d", seconds / 60L, seconds % 60L)
        (binding.otpResendTimer as TextView).text = fragment.context?.getString(textResId, time)
    }

    override fun onFinish() {
        fragment.isResendTimerActive = false
        val binding = fragment.viewBinding ?: return
        (binding.otpResendTimer as TextView).visibility = View.GONE
        (binding.otpResendAgain as CyberixButton).visibility = View.VISIBLE
    }
}
