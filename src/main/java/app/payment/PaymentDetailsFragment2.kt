/*
 * Shows a bottom sheet with a subscription's price, period, recurrent-payment option and licence
 * agreement, and lets the user pay for it. onCreateView builds the binding by hand. onViewCreated
 * then asks the activity-scoped PaymentViewModel to load the subscription and observes the result
 * through PaymentDetailsObserver, which fills the views and wires the clicks. The constructor
 * values, binding, viewModel and errorDialog are all read or set by those helper classes in the
 * same package. The binding is valid only between onCreateView and onDestroyView.
 */
package app.payment

import androidx.viewbinding.ViewBindings
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import app.camera3.CacheStreamCallback
import app.common.snackbar.AppUtils
import messages.makeSnackbar
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.cyberix.android.app.smart_home_services.databinding.LayoutRecurrentPaymentBinding
import org.cyberix.android.app.smart_home_services.databinding.PaymentDetailslBottomSheetBinding
import app.ui.widgets.Edge
import app.ui.widgets.Orientation
import app.ui.widgets.SnackbarMargins
import app.ui.widgets.TwoButtonDialog
import com.google.android.material.snackbar.Snackbar
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.CyberixProgressButton

/** The name the payment listeners use for this sheet (the tariff screens have their own PaymentDetailsFragment). */
typealias PaymentDetailsFragment2 = PaymentDetailsFragment

class PaymentDetailsFragment(
    internal val subscriptionId: String = "",
    internal val recurrentPaymentChecked: Boolean = false,
    internal val paymentCallback: ((String, String, Boolean) -> Unit)? = null
): BottomSheetDialogFragment() {

    /**
     * This is null before onCreateView and again after onDestroyView. Reading binding outside that
     * window throws NullPointerException from the non-null assertion.
     */
    internal var _binding: PaymentDetailslBottomSheetBinding? = null
    internal val binding: PaymentDetailslBottomSheetBinding
        get() = _binding!!
    /**
     * The view model is scoped to the hosting activity, so its live data and the disposables of
     * the renew request outlive this sheet.
     */
    val viewModel: PaymentViewModel by activityViewModels()

    /**
     * Bottom margin, passed unchanged to SnackbarMargins in showError.
     */
    private val errorMargin = 12

    /**
     * PaymentDetailsObserver sets this when a renew error dialog opens. onDestroyView dismisses it
     * so the dialog does not outlive the view.
     */
    internal var errorDialog: TwoButtonDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.payment_detailsl_bottom_sheet, container, false)
        // Each required view is looked up in turn; the first missing one is reported
        var missingId = R.id.paymentDetails
        // The container and the R.id.title view are only checked for presence, and neither is
        // stored in the binding.
        if (ViewBindings.findChildViewById<LinearLayout>(view, R.id.paymentDetails) != null) {
            missingId = R.id.paymentDetailsBackButton
            val backButton = ViewBindings.findChildViewById<ImageView>(view, R.id.paymentDetailsBackButton)
            if (backButton != null) {
                // For example, a layout without the cost text leaves missingId at
                // R.id.paymentDetailsCost, and no later view is looked up.
                missingId = R.id.paymentDetailsCost
                val costText = ViewBindings.findChildViewById<TextView>(view, R.id.paymentDetailsCost)
                if (costText != null) {
                    missingId = R.id.paymentDetailsPeriod
                    val periodText = ViewBindings.findChildViewById<TextView>(view, R.id.paymentDetailsPeriod)
                    if (periodText != null) {
                        missingId = R.id.paymentDetailsTitle
                        val titleText = ViewBindings.findChildViewById<TextView>(view, R.id.paymentDetailsTitle)
                        if (titleText != null) {
                            missingId = R.id.proceedToSubscriptionPayment
                            val proceedButton =
                                ViewBindings.findChildViewById<CyberixProgressButton>(view, R.id.proceedToSubscriptionPayment)
                            if (proceedButton != null) {
                                missingId = R.id.recurrentPayment
                                val recurrentView = ViewBindings.findChildViewById<View>(view, R.id.recurrentPayment)
                                if (recurrentView != null) {
                                    val recurrentPayment = LayoutRecurrentPaymentBinding.bind(recurrentView)
                                    missingId = R.id.tariffLicenceAgreement
                                    val licenceAgreementText =
                                        ViewBindings.findChildViewById<TextView>(view, R.id.tariffLicenceAgreement)
                                    if (licenceAgreementText != null) {
                                        missingId = R.id.title
                                        if (ViewBindings.findChildViewById<TextView>(view, R.id.title) != null) {
                                            // The inflated root must be a LinearLayout, or this
                                            // cast throws ClassCastException.
                                            val root = view as LinearLayout
                                            _binding = PaymentDetailslBottomSheetBinding(
                                                root,
                                                backButton,
                                                costText,
                                                periodText,
                                                titleText,
                                                proceedButton,
                                                recurrentPayment,
                                                licenceAgreementText
                                            )
                                            return root
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        errorDialog?.dismiss()
        errorDialog = null
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // With neither an id nor a callback there is nothing to pay for, so a dismiss is
        // requested.
        if(subscriptionId.isEmpty() && paymentCallback == null){
            dismiss()
            return
        }

        viewModel.loadSubscription(
            subscriptionId,
            CacheStreamCallback(7)
        )
        // The fragment itself is the lifecycle owner here, and each emission is handled by
        // PaymentDetailsObserver kind 0.
        viewModel.subscriptionLiveData.observe(this, PaymentDetailsObserver(this, 0))
        AppUtils.applyNavigationBarContrast(this, R.color.white)
    }

    /** A licence link that isn't a valid URL is not opened; the sheet shows its error snackbar. */
    internal fun onInvalidLink() = showError()

    internal fun showError() {
        // Shows a short generic error snackbar on the sheet's root, raised errorMargin from the
        // bottom. It is used for a failed load and for renew errors that are not an ErrorResponse.
        AppUtils.makeSnackbar(
            binding.root,
            getString(R.string.error),
            Snackbar.LENGTH_SHORT,
            null,
            Orientation.HORIZONTAL,
            null,
            SnackbarMargins(0, 0, 0, errorMargin),
            Edge.BOTTOM,
            null,
            true
        )
            .show()
    }
}
