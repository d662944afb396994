/*
 * Provides a base fragment for payment screens, with subclasses supplying the binding, the views
 * and the observers. onCreateView builds the view binding, then onViewCreated calls setupViews and
 * then initObservers, and onDestroyView releases both the binding and the dialog. startPayment
 * either opens a web payment activity through paymentLauncher or, for an invalid confirmation URL,
 * logs the error, reports analytics events and shows a failure dialog. showDialog and
 * showMessageDialog share one TwoButtonDialog slot, so only one dialog is on screen at a time.
 * Transitions come from a lazily created inflater and are changed before failure dialogs and web
 * launches.
 */
package app.dispatch6

import app.dispatch6.MarketLazyAction
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.transition.TransitionInflater
import androidx.viewbinding.ViewBinding
import io.appmetrica.analytics.AppMetrica
import logging.Logger3
import org.cyberix.android.app.smart_home.ui.activity.tariff.WebViewPaymentActivity
import org.cyberix.android.app.smart_home_services.R
import app.payment.PaymentViewModel
import app.util3.AppUtils
import app.ui.widgets.TwoButtonDialog

abstract class BasePaymentFragment<F : ViewBinding> : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; subclasses read it with !!, so it must
     * not be touched outside that span.
     */
    var viewBinding: F? = null
    var binding: F
        get() = viewBinding!!
        set(value) { viewBinding = value }

    /**
     * Keeps the last dialog shown; isDialogShowing reads it to block a second dialog.
     */
    var dialog: TwoButtonDialog? = null

    /**
     * Scoped to the hosting activity through activityViewModels, so every payment fragment in that
     * activity shares one PaymentViewModel.
     */
    val viewModel: PaymentViewModel by activityViewModels()

    // Holds the TransitionInflater used for the enter and exit transitions
    val transitionInflater: Lazy<Any?> = lazy(MarketLazyAction(this, 0))

    /**
     * Registered during construction because registerForActivityResult must run before the
     * fragment is created; results go to an ActivityResultHandler built with 8 and this fragment.
     */
    private val defaultPaymentLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        BasePaymentResult(this)
    )

    /** The launcher web payments start through; screens with their own result handling override it. */
    open fun getPaymentLauncher(): ActivityResultLauncher<Intent> = defaultPaymentLauncher

    /** registerForActivityResult with the callback first, as the payment screens call it. */
    fun <I, O> registerResultLauncher(callback: ActivityResultCallback<O>, contract: ActivityResultContract<I, O>): ActivityResultLauncher<I> =
        registerForActivityResult(contract, callback)

    fun dismissDialog() {
        // The !! below cannot fail, since isDialogShowing is true only for a non-null dialog.
        if (isDialogShowing()) {
            dialog!!.dismiss()
        }
    }

    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): F

    fun isDialogShowing(): Boolean {
        val twoButtonDialog = dialog
        return twoButtonDialog != null && twoButtonDialog.isShowing()
    }

    fun onPaymentFailed() {
        // Switches the exit transition to a slide first; with no actions passed, both dialog
        // actions fall back to DefaultAction(16).
        applySlideTransition()
        showDialog(R.string.failed_to_pay, R.string.failed_to_pay_desc)
    }

    abstract fun initObservers()

    /**
     * Final so subclasses cannot skip it; the first read of transitionInflater.value creates the
     * inflater here, giving a slide_right enter and a fade exit.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enterTransition = (transitionInflater.value as TransitionInflater).inflateTransition(R.transition.slide_right)
        exitTransition = (transitionInflater.value as TransitionInflater).inflateTransition(R.transition.fade)
    }

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val newBinding = createBinding(inflater, container)
        // Stored before returning so setupViews, called later from onViewCreated, can use
        // binding!!.
        binding = newBinding
        return newBinding.root
    }

    final override fun onDestroyView() {
        // Dismissed before the reference is dropped, otherwise a showing dialog could no longer be
        // closed through this field; super runs last.
        dismissDialog()
        dialog = null
        viewBinding = null
        super.onDestroyView()
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // setupViews must come first: subclasses create their lateinit adapter there, and
        // observers registered in initObservers write into it.
        setupViews()
        initObservers()
    }

    abstract fun setupViews()

    fun applySlideTransition() {
        exitTransition = (transitionInflater.value as TransitionInflater).inflateTransition(R.transition.slide_right)
    }

    fun startPayment(confirmationUrl: String, orderId: String, isRecurrent: Boolean) {
        // Example: an empty string fails this check and takes the error path, which logs the URL,
        // shows the proceed-to-payment dialog and reports purchase_error with reason "Url is not
        // valid".
        if (URLUtil.isValidUrl(confirmationUrl)) {
            openPaymentWebView(confirmationUrl, orderId, isRecurrent)
            return
        }
        Logger3.error("Order confirmation url is not valid %s", confirmationUrl)
        showDialog(R.string.failed_to_proceed_to_payment, R.string.failed_to_proceed_to_payment_desc)
        val context = requireContext()
        val params = mapOf("reason" to "Url is not valid")
        AppUtils.logEventWithParams(context, "ANALYTICS_TARIFFS_TAG", "purchase_error", params)
        AppMetrica.reportEvent("purchase_error", params)
    }

    fun openPaymentWebView(confirmationUrl: String, orderId: String, isRecurrent: Boolean) {
        // Passes the URL, order id and recurrence flag as extras; clearing exitTransition means no
        // fragment exit animation plays while the activity opens, and its result goes to
        // paymentLauncher's handler.
        val intent = Intent(requireActivity(), WebViewPaymentActivity::class.java)
        intent.putExtra("confirmationUrl", confirmationUrl)
        intent.putExtra("orderId", orderId)
        intent.putExtra("isPaymentRecurrent", isRecurrent)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        exitTransition = null
        getPaymentLauncher().launch(intent)
    }

    fun showDialog(titleRes: Int, messageRes: Int, vararg actions: () -> Unit) {
        // A second request while one dialog is up is dropped with only a warning, not queued.
        if (isDialogShowing()) {
            Logger3.warn("Already showing")
            return
        }
        // The first action becomes leftClickAction and the second showAction; missing ones do
        // nothing and any beyond two are ignored.
        val leftAction = actions.getOrNull(0) ?: {}
        val rightAction = actions.getOrNull(1) ?: {}
        val context = requireContext()
        val string = getString(titleRes)
        val string2 = getString(messageRes)
        val string3 = getString(R.string.ok_string_2)

        val twoButtonDialog = TwoButtonDialog(context, string, string2, string3)
        twoButtonDialog.leftClickAction = leftAction
        twoButtonDialog.showAction = rightAction
        dialog = twoButtonDialog
        // Only one button is shown, labelled with the OK string.
        twoButtonDialog.showSingleButton()
    }

    fun showMessageDialog(title: String?, message: String?) {
        // Same single-dialog guard as showDialog; the nullable title and message are passed
        // through (null as empty text), and the button runs MarketLazyAction with 1.
        if (isDialogShowing()) {
            Logger3.warn("Already showing")
            return
        }
        val context = requireContext()
        val string = getString(R.string.ok_string_2)

        val twoButtonDialog = TwoButtonDialog(context, title.orEmpty(), message.orEmpty(), string)
        twoButtonDialog.leftClickAction = MarketLazyAction(this, 1)
        dialog = twoButtonDialog
        twoButtonDialog.showSingleButton()
    }
}
