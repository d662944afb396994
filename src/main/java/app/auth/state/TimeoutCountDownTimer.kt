/*
 * Countdown timer shared by several screens. The index set by the constructor selects which object
 * def is cast to and what onTick and onFinish do with it. Those actions range from updating a
 * timer label to re-enabling inputs or invoking a stored action. Every branch casts without
 * checking, so the index and def must match.
 */
package app.auth.state

import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import app.chat.IndexedAction
import logging.Logger3
import org.cyberix.android.app.smart_home.ui.activity.home.emailChange.EmailChangeCodeFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.feature.auth.ui.OtpPinInputView
import org.cyberix.android.feature.auth.ui.otp.AuthOtpCodeFragment
import org.cyberix.android.feature.auth.ui.password.LoginAuthFragment
import org.cyberix.android.feature.auth.ui.social.AuthSocialCodeFragment
import org.cyberix.android.feature.camera.ui.onboarding.CameraProcessLegacyFragment
import app.auth2.TunnelSessionTask

class TimeoutCountDownTimer private constructor(val `this`: Int, val def: Any, millisInFuture: Long, countDownInterval: Long): CountDownTimer(millisInFuture, countDownInterval) {
    /**
     * Runs for five minutes and ticks each second. The caller's index picks the behaviour, so def
     * must be the fragment type that index casts to.
     */
    constructor(`this`: Int, def: androidx.fragment.app.Fragment) : this(`this`, def, 300000L, 1000L) {
    }

    /**
     * The tick interval equals the whole duration, so this form suits callers that act in onFinish
     * rather than on per-second updates.
     */
    constructor(millisInFuture: Long, def: androidx.fragment.app.Fragment, `this`: Int) : this(`this`, def, millisInFuture, millisInFuture) {
    }

    /**
     * Index 1 runs 30 seconds, matching the value in the finish log, then invokes the action.
     */
    constructor(def: IndexedAction) : this(1, def, 30000L, 1000L) {
    }

    /**
     * Index 2 runs 40 seconds, then invokes the task; its ticks do nothing.
     */
    constructor(def: TunnelSessionTask) : this(2, def, 40000L, 1000L) {
    }

    /**
     * Index 3 runs 31 seconds, shows the seconds left on the restart button and then re-enables
     * it.
     */
    constructor(def: CameraProcessLegacyFragment) : this(3, def, 31000L, 1000L) {
    }

    private fun ignoreTickOne(millis: Long) {
    }

    private fun ignoreTickTwo(millis: Long) {
    }

    private fun ignoreTickThree(millis: Long) {
    }

    private fun ignoreTickFour(millis: Long) {
    }

    /**
     * Index 0 hides the countdown text and shows the primary button with a click handler. Index 4
     * hides the send button and support hint and shows the resend button. Index 5 re-enables and
     * resets the OTP input, doing nothing if the binding or list is null. Every index from 6 up
     * enables the login input. Indices 0 and 4 need a live binding, because !! throws otherwise.
     */
    override fun onFinish() {
        when (`this`) {
            0 -> {
                val fragment: AuthSocialCodeFragment = def as AuthSocialCodeFragment
                val binding = fragment.binding!!
                binding.sendCode.setVisibility(View.GONE)
                binding.sendCodeAgain.setVisibility(View.VISIBLE)
                binding.sendCodeAgain.setOnClickListener(SocialCodeSubmitClick(fragment))
                return
            }
            1 -> {
                Logger3.log.info("Timer is finished for timeout %s", 30000L)
                (def as IndexedAction).invoke()
                return
            }
            2 -> {
                (def as TunnelSessionTask).invoke()
                return
            }
            3 -> {
                val fragment: CameraProcessLegacyFragment = def as CameraProcessLegacyFragment
                (fragment.requireBinding().restartButton as CyberixButton).setText(R.string.feature_camera_start_again)
                (fragment.requireBinding().restartButton as CyberixButton).setEnabled(true)
                return
            }
            4 -> {
                val fragment: EmailChangeCodeFragment = def as EmailChangeCodeFragment
                val viewBinding = fragment.binding!!
                viewBinding.sendCode.setVisibility(8)
                viewBinding.sendCodeAgain.setVisibility(0)
                viewBinding.contactSupportHint.setVisibility(8)
                return
            }
            5 -> {
                val viewBinding = (def as AuthOtpCodeFragment).viewBinding
                if (viewBinding != null) {
                    val recyclerView = viewBinding.otpPinInput
                    if (recyclerView != null) {
                        (recyclerView as OtpPinInputView).setInputEnabled(true)
                        recyclerView.reset()
                    }
                    return
                } else {
                    return
                }
            }
            else -> {
                val viewBinding = (def as LoginAuthFragment).binding
                viewBinding.loginButton.setEnabled(true)
                return
            }
        }
    }

    override fun onTick(millisUntilFinished: Long) {
        when (`this`) {
            0 -> {
                val text: String
                val fragment: AuthSocialCodeFragment = def as AuthSocialCodeFragment
                val minutes: Long = millisUntilFinished / 60000L
                val seconds: Long = (millisUntilFinished % 60000L) / 1000L
                // Formats the time as m:ss with a leading space: 125000 ms gives minutes 2 and
                // seconds 5, shown as 2:05. The text is null once the fragment has no context.
                text = if (seconds < 10L) {
                    " $minutes:0$seconds"
                } else { " $minutes:$seconds" }
                val viewBinding = fragment.binding!!
                val timerText = viewBinding.sendCode
                val context = fragment.context
                timerText.setText(if (context != null) context.getString(R.string.confirm_email_timer, text) else null)
                return
            }
            // Indices 1 and 2 act only at the finish; 5 and up also make no tick update.
            1, 2 -> return
            3 -> {
                val fragment: CameraProcessLegacyFragment = def as CameraProcessLegacyFragment
                val h = fragment.requireBinding().restartButton as CyberixButton
                // Seconds are truncated: 30999 ms shows 30.
                val s = fragment.getString(R.string.feature_camera_start_again_sec, millisUntilFinished / 1000L)
                h.setText(s)
                return
            }
            4 -> {
                (def as EmailChangeCodeFragment).updateTimerText(millisUntilFinished)
                return
            }
        }
    }
}
