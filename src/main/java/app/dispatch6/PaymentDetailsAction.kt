/*
 * Runs the two stages of disabling automatic renewal for a tariff id. Mode 0 sends
 * disableAutoRenewal through the view model's api, subscribes on ProviderHolder.providerTwo and
 * keeps the observer in the view model's disposables. A successful answer runs a mode-1 instance
 * of this class, a failed one or an error goes to AutoRenewalErrorHandler. Any other mode reloads the subscription and shows a snackbar confirming that renewal is
 * disabled.
 */
package app.dispatch6

import app.payment.AutoRenewalErrorHandler
import app.payment.RenewalDisabledConsumer
import app.payment.RenewalErrorForwarder
import app.camera3.CacheStreamCallback
import app.common.snackbar.AppUtils
import messages.makeSnackbar
import io.reactivex.functions.Consumer
import databinding.PaymentDetailsBinding
import app.ui.widgets.Edge
import app.ui.widgets.Orientation
import app.ui.widgets.SnackbarMargins
import app.di.holders.ProviderHolder
import io.reactivex.internal.functions.Functions
import observers.ConsumerObserver
import org.cyberix.android.app.smart_home.ui.activity.tariff.fragments.PaymentDetailsFragment
import org.cyberix.android.app.smart_home_services.R

class PaymentDetailsAction(
    val fragment: PaymentDetailsFragment,
    val tariffId: String,
    val mode: Int,
) : Function0<Unit> {

    override fun invoke() {
        when (mode) {
            0 -> {
                val viewModel = fragment.viewModel
                // cb1 is this same class in mode 1, so the follow-up reload and snackbar run
                // through the else branch below.
                val cb1 = PaymentDetailsAction(fragment, tariffId, 1)
                val cb2 = AutoRenewalErrorHandler(tariffId, fragment)
                val request = viewModel.api.disableAutoRenewal2(tariffId)
                    .subscribeOn(ProviderHolder.providerTwo)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                val observer = ConsumerObserver(
                    RenewalDisabledConsumer(cb1, cb2),
                    RenewalErrorForwarder(cb2),
                    Functions.EMPTY_ACTION
                )
                request.subscribe(observer)
                // The observer is held alongside the view model's other subscriptions rather than
                // only by this short-lived action.
                viewModel.paymentDisposables.add(observer)
            }

            else -> {
                fragment.viewModel.loadSubscription(tariffId, CacheStreamCallback(7))
                // The snackbar is attached to the binding root, which must be a non-null
                // PaymentDetailsBinding here, or the !! or the cast throws. Its bottom margin is
                // fragment.pageSize, and its other margins are zero.
                AppUtils.makeSnackbar(
                    (fragment.binding!! as PaymentDetailsBinding).root,
                    fragment.getString(R.string.automatic_renewal_disabled),
                    -1,
                    null,
                    Orientation.HORIZONTAL,
                    null,
                    SnackbarMargins(0, 0, 0, fragment.pageSize),
                    Edge.BOTTOM,
                    null,
                    true,
                ).show()
            }
        }
    }
}
