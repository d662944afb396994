/*
 * Error path of disabling a subscription's automatic renewal on the payment details screen: logs
 * the subscription id, and a server error with a title and message is shown in the screen's
 * message dialog.
 */
package app.payment

import org.cyberix.android.app.smart_home.ui.activity.tariff.fragments.PaymentDetailsFragment
import org.cyberix.android.iotapi.entity.tariff.ErrorResponse
import timber.log.Timber

class AutoRenewalErrorHandler(
    private val tariffId: String,
    private val fragment: PaymentDetailsFragment,
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        Timber.i("Error disabling automatic renewal of subscription %s: %s", tariffId, value)
        if (value is ErrorResponse) {
            fragment.showMessageDialog(value.title, value.errorMessage)
        }
        return Unit
    }
}
