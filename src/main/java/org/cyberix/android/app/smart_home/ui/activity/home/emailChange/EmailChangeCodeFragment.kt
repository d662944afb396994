/*
 * Drives a three-step email change inside one fragment: enter the code sent to the old address,
 * enter a new address, then enter the code sent to that address. step, newEmail and
 * initialNewEmailCode are read from saved state, else from the arguments, else from defaults, and
 * are written back on save. updateUi maps the current step onto visible views, the continue
 * button, the countdown and input focus, so it has to run after every change of step. Watchers,
 * click listeners, the timer and the back callback all receive this fragment; the binding and the
 * timer are released in onDestroyView.
 */
package org.cyberix.android.app.smart_home.ui.activity.home.emailChange

import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import io.reactivex.disposables.CompositeDisposable
import app.lambda.BackPressCallback
import androidx.transition.TransitionInflater
import androidx.transition.AutoTransition
import input.FocusRequestRunnable
import org.cyberix.android.app.smart_home.ui.activity.home.emailChange.EmailChangeCodeClickListener as CodeScreenClickListener
import org.cyberix.android.app.smart_home.ui.activity.home.emailChange.ExistingEmailCodeWatcher as CodeInputWatcher
import org.cyberix.android.app.smart_home.ui.activity.home.emailChange.NewEmailWatcher as NewEmailInputWatcher
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.app.smart_home_services.databinding.FragmentEmailChangeCodeBinding
import org.cyberix.android.designapi.CyberixEditTextInput
import app.auth.state.TimeoutCountDownTimer
import app.email.EmailUtils

class EmailChangeCodeFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; every binding!! read assumes it runs
     * inside that window.
     */
    var binding: FragmentEmailChangeCodeBinding? = null
    val disposables = CompositeDisposable()
    var timer: CountDownTimer? = null

    @JvmField
    var step: Step = Step.OLD_EMAIL_CODE
    var newEmail: String = ""
    /**
     * True when the fragment was opened directly on NEW_EMAIL_CODE. In that case back leaves the
     * fragment instead of returning to NEW_EMAIL.
     */
    var initialNewEmailCode: Boolean = false

    enum class Step {
        OLD_EMAIL_CODE,
        NEW_EMAIL,
        NEW_EMAIL_CODE,
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Step.valueOf throws on a name that matches no constant. When neither bundle holds the
        // key, the flow starts at OLD_EMAIL_CODE.
        step = Step.valueOf(
            savedInstanceState?.getString(KEY_CURRENT_STEP)
                ?: arguments?.getString(KEY_CURRENT_STEP)
                ?: Step.OLD_EMAIL_CODE.name,
        )
        newEmail = savedInstanceState?.getString(KEY_NEW_EMAIL)
            ?: arguments?.getString(KEY_NEW_EMAIL).orEmpty()
        // Elvis binds tighter than ==, so the saved or argument value is compared with true, and a
        // value missing from both gives false.
        initialNewEmailCode = savedInstanceState?.getBoolean(KEY_INITIAL_NEW_EMAIL_CODE)
            ?: arguments?.getBoolean(KEY_INITIAL_NEW_EMAIL_CODE) == true

        val transitions = TransitionInflater.from(requireContext())
        enterTransition = transitions.inflateTransition(R.transition.slide_right)
        exitTransition = transitions.inflateTransition(R.transition.fade)

        val fadeTransition = AutoTransition()
        fadeTransition.setDuration(0L)
        reenterTransition = fadeTransition
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentEmailChangeCodeBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        disposables.clear()
        timer?.cancel()
        timer = null
        binding = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(KEY_CURRENT_STEP, step.name)
        outState.putString(KEY_NEW_EMAIL, newEmail)
        outState.putBoolean(KEY_INITIAL_NEW_EMAIL_CODE, initialNewEmailCode)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = binding!!

        binding.toolbar.backButton.apply {
            setIconResource(R.drawable.ic_arrow_chevron_arrow_left)
            visibility = View.VISIBLE
            setOnClickListener(CodeScreenClickListener(this@EmailChangeCodeFragment, 2))
        }
        binding.toolbar.title.setText(R.string.email_change_title)
        binding.codeInput.setTextWatcher(CodeInputWatcher(this, binding))
        binding.newEmailInput.setTextWatcher(NewEmailInputWatcher(this, binding))
        binding.continueButton.setOnClickListener(CodeScreenClickListener(this, 0))
        binding.sendCodeAgain.setOnClickListener(CodeScreenClickListener(this, 1))

        val supportPrefix = getString(R.string.contact_support_hint_prefix)
        val supportClickable = getString(R.string.contact_support_clickable)
        val supportText = "$supportPrefix $supportClickable"
        // The link covers only the trailing clickable words. For example, a 10-character prefix, a
        // space and a 7-character link make 18 characters, so linkStart is 11.
        val linkStart = supportText.length - supportClickable.length
        val linkColor = requireContext().getColor(R.color.text_link)
        binding.contactSupportHint.apply {
            text = SpannableString(supportText).apply {
                setSpan(ForegroundColorSpan(linkColor), linkStart, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(
                    SupportLinkSpan(linkColor, 0, this@EmailChangeCodeFragment),
                    linkStart,
                    length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            }
            // LinkMovementMethod lets the clickable span receive taps, and the transparent
            // highlight hides the pressed background.
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.TRANSPARENT
        }

        // The callback is tied to viewLifecycleOwner, so it is removed when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, BackPressCallback(28, this))
        updateUi()
    }

    fun handleBack() {
        // Back from a new-email code reached inside this fragment returns to NEW_EMAIL without
        // popping a fragment. It drops the activity's history entry the same way popBackStack
        // does.
        if (step == Step.NEW_EMAIL_CODE && !initialNewEmailCode) {
            (requireActivity() as EmailChangeActivity).apply {
                isPopping = false
                screen?.backStack?.removeLastOrNull()?.recycle()
                updateScreen()
            }
            step = Step.NEW_EMAIL
            updateUi()
        } else {
            (requireActivity() as EmailChangeActivity).popBackStack()
        }
    }

    fun updateUi() {
        // Both code steps share one layout; only NEW_EMAIL swaps in the address field.
        val isCodeStep = step != Step.NEW_EMAIL
        binding!!.apply {
            newEmailInput.visibility = if (isCodeStep) View.GONE else View.VISIBLE
            emailCodeHint.visibility = if (isCodeStep) View.VISIBLE else View.GONE
            codeInput.visibility = if (isCodeStep) View.VISIBLE else View.GONE
            sendCode.visibility = if (isCodeStep) View.VISIBLE else View.GONE
            sendCodeAgain.visibility = View.GONE
            contactSupportHint.visibility = if (step == Step.OLD_EMAIL_CODE) View.VISIBLE else View.GONE
            emailCodeHint.setText(
                if (step == Step.NEW_EMAIL_CODE) R.string.new_email_code_sent_hint else R.string.email_code_sent_hint,
            )
            // NEW_EMAIL needs the normalized input to match the email pattern; the code steps need
            // any non-blank code.
            continueButton.isEnabled = when (step) {
                Step.NEW_EMAIL -> EmailUtils.validator.matches(EmailUtils.normalize(newEmailInput.getText()))
                else -> !codeInput.getText().isBlank()
            }
        }
        if (isCodeStep) {
            timer?.cancel()
            // 300000 ms shows 5:00 at once, before the new timer's first tick. The countdown
            // restarts on every code-step update.
            updateTimerText(300000L)
            timer = TimeoutCountDownTimer(4, this).start()
        } else {
            timer?.cancel()
            timer = null
        }

        val targetViewId = if (step == Step.NEW_EMAIL) R.id.newEmailInput else R.id.codeInput
        val editText = binding!!.root.findViewById<CyberixEditTextInput>(targetViewId)
            .findViewById<EditText>(R.id.editTextArea)
        // Posted, so the focus request runs after this update rather than during it.
        editText.post(FocusRequestRunnable(editText, 16, this))

        (requireActivity() as EmailChangeActivity).updateScreen()
    }

    fun updateTimerText(millisUntilFinished: Long) {
        // Integer division truncates: 65000 ms gives 65 seconds, shown as 1:05.
        val totalSeconds = millisUntilFinished / 1000L
        val minutes = totalSeconds / 60L
        val seconds = totalSeconds % 60L
        binding!!.sendCode.text = getString(R.string.confirm_email_timer, String.format("%d:%02d", minutes, seconds))
    }

    fun showCodeError(message: String?) = showCodeError(this, message)

    companion object {
        private const val KEY_CURRENT_STEP = "current_step"
        private const val KEY_INITIAL_NEW_EMAIL_CODE = "initial_new_email_code"
        private const val KEY_NEW_EMAIL = "new_email"

        fun showCodeError(fragment: EmailChangeCodeFragment, message: String?) {
            // The match ignores case. A null message or any other text falls back to the generic
            // failure string.
            val isAlreadyUsed = message?.contains("Email already used", ignoreCase = true) == true
            (fragment.requireActivity() as EmailChangeActivity).showError(
                if (isAlreadyUsed) R.string.email_already_used else R.string.router_adding_failed_description,
            )
        }
    }
}
