/*
 * Routes taps on the payment details screen by mode. Mode 0 asks for confirmation before disabling
 * automatic renewal. Other modes open PaymentDetailsFragment2 for the subscription, with the flag
 * false for mode 1 and true for any other mode.
 */
package app.dispatch6

import android.view.View
import org.cyberix.android.app.smart_home.ui.activity.tariff.fragments.PaymentDetailsFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.tariff.Subscription
import app.payment.PaymentDetailsFragment2
import app.ui.widgets.TwoButtonDialog
import logging.Logger3

class PaymentDetailsClickListener(
    val fragment: PaymentDetailsFragment,
    val subscription: Subscription,
    val mode: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val tariffId = subscription.id
                // While fragment.isDialogShowing is true, the tap is only logged and ignored, so a
                // second confirmation dialog is not opened.
                if (fragment.isDialogShowing()) {
                    Logger3.shared.log("Already showing")
                    return
                }
                val dialog = TwoButtonDialog(
                    fragment.requireContext(),
                    fragment.getString(R.string.automatic_renewal_disabling),
                    fragment.getString(R.string.automatic_renewal_disabling_desc),
                    fragment.getString(R.string.cancel),
                    fragment.getString(R.string.disable),
                ).apply {
                    // Only the right button, labelled with the disable string, gets an action:
                    // PaymentDetailsAction in mode 0. It receives the subscription id as its
                    // tariffId and sends the disable request.
                    rightClickAction = PaymentDetailsAction(
                        fragment,
                        tariffId,
                        0
                    )
                }
                fragment.dialog = dialog
                dialog.showDualButtons()
            }

            // Both non-zero branches pay through the fragment's startPayment and differ only in the
            // boolean passed to PaymentDetailsFragment2.
            1 -> PaymentDetailsFragment2(
                subscription.id,
                false,
                fragment::startPayment
            ).show(fragment.childFragmentManager, "")

            else -> PaymentDetailsFragment2(
                subscription.id,
                true,
                fragment::startPayment
            ).show(fragment.childFragmentManager, "")
        }
    }
}
