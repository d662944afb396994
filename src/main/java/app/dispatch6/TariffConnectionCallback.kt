/*
 * Adapts TariffConnectionFragment to a two-string callback; whatever variant is passed, invoking
 * it opens the payment web view for the given tariff and subscription with the flag false.
 */
package app.dispatch6

import org.cyberix.android.app.smart_home.ui.activity.tariff.fragments.TariffConnectionFragment

class TariffConnectionCallback(
    private val fragment: TariffConnectionFragment,
    private val variant: Int,
) : Function2<String, String, Unit> {

    override  fun invoke(tariffId: String, subscriptionId: String) {
        when (variant) {
            else -> fragment.openPaymentWebView(tariffId, subscriptionId, false)
        }
    }
}
