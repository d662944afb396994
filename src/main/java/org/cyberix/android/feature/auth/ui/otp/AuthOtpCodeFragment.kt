/*
 * Runs the one-time-code entry screen for an email login. On view creation it reads the email and
 * the expiry and resend timestamps from the arguments, writes a description that bolds the email,
 * and starts or skips the resend countdown. It then takes the activity-scoped view model, observes
 * login completion and code state, and wires the buttons and the PIN input. Errors are turned into
 * text by getErrorMessage and shown through showErrorDialog, which keeps at most one dialog and
 * offers a link button when the error text holds a valid URL. onDestroyView cancels the timers and
 * dismisses the dialog before it drops the binding.
 */
package org.cyberix.android.feature.auth.ui.otp

import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModelProvider
import app.auth.password.AuthBaseFragment as BaseFragment
import bindings.OtpCodeBinding
import org.cyberix.android.app.smart_home.ui.activity.devices.CallbackObserver
import otpflow.PinFocusAction
import common.ServiceConfigurator
import app.model.timing.OtpServiceFactory
import dialogs.ErrorDialog
import app.camera3.DialogAction
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixSpinner
import org.cyberix.android.feature.auth.ui.OtpPinInputView
import otperrors.EmailProhibitedError
import otperrors.IncorrectEmailError
import otperrors.MessageError
import otperrors.OtpError
import otperrors.RequestError
import otpflow.InitialCodeState
import otpflow.OneTimeCodeViewModel
import otpflow.OneTimeCodeViewModelFactory
import otpflow.OtpClickListener
import otpflow.OtpStateCallback
import otpflow.PendingCodeState
import otpflow.ResendCountDownTimer
import pincode.CodeCompleteHandler
import androidx.viewbinding.ViewBindings.findChildViewById
import kotlin.math.max
import kotlin.math.roundToInt

@Suppress("MagicNumber")
class AuthOtpCodeFragment : BaseFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; the `!!` uses throw
     * NullPointerException if they run outside that window.
     */
    var viewBinding: OtpCodeBinding? = null
    /**
     * Taken from the activity's ViewModelProvider, so it outlives this fragment's view and is
     * shared with other fragments of the same activity.
     */
    lateinit var oneTimeCodeViewModel: OneTimeCodeViewModel
    var resendTimer: CountDownTimer? = null
    /**
     * Set by showResendTimer: true when a countdown with a positive timeout was started, false
     * when resend is available at once.
     */
    var isResendTimerActive = false

    /**
     * Cancelled and cleared in onDestroyView together with the resend timer.
     */
    var expireTimer: CountDownTimer? = null

    /** Текущий показываемый диалог ошибки. */
    var errorDialog: ErrorDialog? = null

    /**
     * Filled from the "email" argument, or empty when there are no arguments or no such key.
     */
    var email: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Passing the container with attachToRoot false lets the root's layout params resolve
        // against the container without attaching the view here.
        val view = inflater.inflate(R.layout.fragment_auth_otp_code, container, false)
        // Each required child view is looked up; the first missing one is reported by its resource name
        var missingId = R.id.otpAnotherLoginMethod
        val otpAnotherLoginMethod = findChildViewById(view, R.id.otpAnotherLoginMethod) as CyberixButton?
        if (otpAnotherLoginMethod != null) {
            missingId = R.id.otpAuthorizeProgress
            val otpAuthorizeProgress = findChildViewById(view, R.id.otpAuthorizeProgress) as CyberixSpinner?
            if (otpAuthorizeProgress != null) {
                missingId = R.id.otpDescription
                val otpDescription = findChildViewById(view, R.id.otpDescription) as TextView?
                if (otpDescription != null) {
                    missingId = R.id.otpPinInput
                    val otpPinInput = findChildViewById(view, R.id.otpPinInput) as OtpPinInputView?
                    if (otpPinInput != null) {
                        missingId = R.id.otpResendAgain
                        val otpResendAgain = findChildViewById(view, R.id.otpResendAgain) as CyberixButton?
                        if (otpResendAgain != null) {
                            missingId = R.id.otpResendTimer
                            val otpResendTimer = findChildViewById(view, R.id.otpResendTimer) as TextView?
                            if (otpResendTimer != null) {
                                missingId = R.id.otpTitle
                                // The title is only checked for presence and is not stored in the
                                // binding.
                                if ((findChildViewById(view, R.id.otpTitle) as TextView?) != null) {
                                    val root = view as LinearLayout
                                    viewBinding = OtpCodeBinding(
                                        root,
                                        otpAnotherLoginMethod,
                                        otpAuthorizeProgress,
                                        otpDescription,
                                        otpPinInput,
                                        otpResendAgain,
                                        otpResendTimer,
                                    )
                                    return root
                                }
                            }
                        }
                    }
                }
            }
        }
        // Names the first missing view in the full package:type/entry form.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        // The timers are cancelled before the binding is set to null, so later ticks cannot reach
        // code that dereferences it with `!!`.
        resendTimer?.cancel()
        resendTimer = null
        expireTimer?.cancel()
        expireTimer = null
        viewBinding = null

        // The dialog is dismissed only when it is visible; the reference is cleared either way.
        errorDialog?.takeIf { it.isVisible }?.dismiss()
        errorDialog = null

        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Read before any method below needs it; they format or show this value.
        email = arguments?.getString("email").orEmpty()

        // A missing key gives 0, which getMinutesUntil turns into the default of 15 minutes.
        val expireAt = arguments?.getLong("initial_expire_at") ?: 0L

        // The minutes are worked out once here; for example, an expiry 150 000 ms ahead shows 3
        // minutes.
        setEnterCodeDescription(getMinutesUntil(expireAt), email)

        // The argument is used as an absolute moment. When it is absent or already past, the
        // timeout clamps to 0 and the resend button shows at once.
        showResendTimer(availableAt = arguments?.getLong("initial_resend_timeout") ?: 0L)

        val factory = OneTimeCodeViewModelFactory(OtpServiceFactory.create(ServiceConfigurator(1), false))
        // Requesting this type again from the same activity returns the existing instance, so
        // state from earlier screens can still be present.
        oneTimeCodeViewModel = ViewModelProvider(requireActivity(), factory)[OneTimeCodeViewModel::class]

        // A pending state left from an earlier screen is reset before observing
        if (oneTimeCodeViewModel.state.value is PendingCodeState) {
            oneTimeCodeViewModel.state.value = InitialCodeState
        }

        // Both observers are bound to viewLifecycleOwner and stop receiving updates once the view
        // is destroyed.
        oneTimeCodeViewModel.loginCompleted.observe(
            viewLifecycleOwner,
            CallbackObserver(OtpStateCallback(this, 0), 1),
        )

        oneTimeCodeViewModel.state.observe(
            viewLifecycleOwner,
            CallbackObserver(OtpStateCallback(this, 1), 1),
        )

        (viewBinding!!.otpAnotherLoginMethod as CyberixButton).setOnClickListener(OtpClickListener(this, 0))

        (viewBinding!!.otpResendAgain as CyberixButton).setOnClickListener(OtpClickListener(this, 1))

        (viewBinding!!.otpPinInput as OtpPinInputView).setOnCodeCompleteListener(CodeCompleteHandler(this))

        // The posted action goes onto the view's message queue and runs after onViewCreated has
        // returned.
        view.post(PinFocusAction(this))
    }

    /**
     * The plural form is picked by `minutes`, and the string is formatted with the target and the
     * minutes. Only the first occurrence of the target is made bold; if the formatted text does
     * not contain it, no span is added.
     */
    fun setEnterCodeDescription(minutes: Int, target: String) {
        val sentTo = resources.getQuantityString(R.plurals.otp_enter_code_description, minutes, target, minutes)
        val startIndex = sentTo.indexOf(target)
        (viewBinding!!.otpDescription as TextView).text = SpannableString(sentTo).apply {
            if (startIndex >= 0) {
                setSpan(
                    StyleSpan(Typeface.BOLD),
                    startIndex,
                    startIndex + target.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            }
        }
    }

    /**
     * A RequestError without a description, and any subtype not listed, fall back to the generic
     * request-error string.
     */
    fun getErrorMessage(error: OtpError): String = when (error) {
        is IncorrectEmailError -> getString(R.string.incorrect_email)
        is EmailProhibitedError -> getString(R.string.otp_error_registration_email_prohibited)
        is MessageError -> error.error
        is RequestError -> error.errorDescription ?: getString(R.string.otp_error_request)
        else -> getString(R.string.otp_error_request)
    }

    /**
     * Any visible dialog is dismissed and the reference cleared before the new one is built, so at
     * most one error dialog is tracked.
     */
    fun showErrorDialog(body: String, errorDesc: String, errorBuilder: DialogAction?) {
        errorDialog?.takeIf { it.isVisible }?.dismiss()
        errorDialog = null

        val extractedLink = URL_PATTERN.find(errorDesc)?.value
            ?.trimEnd('.', ',', ';', ':', '!', ')', ']', '}', '"', '\'')
            ?.takeIf { URLUtil.isValidUrl(it) }

        // The link button label is passed only when a link was found; otherwise that argument is
        // null.
        val newDialog = ErrorDialog(
            requireContext(),
            body,
            errorDesc,
            getString(R.string.ok_small),
            extractedLink?.let { getString(R.string.go_to_link) },
        )
        errorDialog = newDialog

        // The chain builder is set only when one is given; otherwise the dialog's own value is
        // left as it is.
        if (errorBuilder != null) newDialog.chainBuilder = errorBuilder

        when (extractedLink) {
            null -> newDialog.show()
            else -> {
                newDialog.linkButtonListener = OpenLinkAction(this, extractedLink, errorBuilder)
                // The link listener is set before showWithLink, so the button works as soon as it
                // appears.
                newDialog.showWithLink()
            }
        }
    }

    /**
     * Show timer until resend otp code.
     *
     * @param availableAt timestamp in UTC millis of the moment when OTP resend becomes available
     * @param textResId text resource ID with timer template
     */
    fun showResendTimer(
        availableAt: Long = System.currentTimeMillis() + RESEND_COUNTDOWN_MILLIS,
        @StringRes textResId: Int = R.string.otp_resend_timer,
    ) {
        // The timeout is clamped at zero. With the default arguments it comes to 60 000 ms, and a
        // past timestamp gives 0.
        val timeout = max(0L, availableAt - System.currentTimeMillis())
        // Any earlier countdown is cancelled in both branches, so two timers never update the text
        // at once.
        resendTimer?.cancel()
        if (timeout == 0L) {
            isResendTimerActive = false
            (viewBinding!!.otpResendTimer as TextView).visibility = View.GONE
            (viewBinding!!.otpResendAgain as CyberixButton).visibility = View.VISIBLE
            return
        }
        isResendTimerActive = true
        (viewBinding!!.otpResendAgain as CyberixButton).visibility = View.GONE
        (viewBinding!!.otpResendTimer as TextView).visibility = View.VISIBLE
        // start() returns the timer itself, which is kept so onDestroyView and later calls can
        // cancel it.
        resendTimer = ResendCountDownTimer(textResId, timeout, this).start()
    }

    companion object {
        /**
         * Used by the default `availableAt`, giving a one-minute wait before resend.
         */
        private const val RESEND_COUNTDOWN_MILLIS = 60_000L

        // Minutes configuration
        private const val ONE_MIN_MILLIS = 60_000.0
        /**
         * Shown when no expiry timestamp was given, that is when it is 0 or negative.
         */
        private const val DEFAULT_DISPLAY_MINUTES = 15

        // URL pattern for detecting links in error messages
        @JvmField
        val URL_PATTERN = Regex(
            "https?://\\S+",
            RegexOption.IGNORE_CASE,
        )

        /**
         * Rounds the remaining minutes to the nearest whole and never goes below 1 for a positive
         * target. For example, 20 000 ms left gives 0.33, rounded to 0 and raised to 1; 90 000 ms
         * gives 1.5, rounded to 2; a past target clamps to 0 and also gives 1.
         */
        @JvmStatic
        fun getMinutesUntil(targetTime: Long): Int {
            val now = System.currentTimeMillis()
            return if (targetTime > 0L) {
                max(
                    1,
                    ((targetTime - now).coerceAtLeast(0L) / ONE_MIN_MILLIS).roundToInt(),
                )
            } else {
                DEFAULT_DISPLAY_MINUTES
            }
        }
    }
}
