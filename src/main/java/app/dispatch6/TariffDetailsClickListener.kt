/*
 * Routes taps on the tariff details screen by a mode fixed at construction. Modes 0 and 1 open a
 * TariffsBottomSheet for the subscription, and mode 2 opens the connection screen for the target
 * tariff. Mode 3 opens PaymentDetailsFragment2 with the subscriptionId argument, and any other
 * mode opens the tariff conditions sheet.
 */
package app.dispatch6

import android.view.View
import org.cyberix.android.app.smart_home.ui.activity.tariff.fragments.TariffDetailsFragment
import org.cyberix.android.iotapi.entity.tariff.Subscription
import app.payment.PaymentDetailsFragment2
import app.common.snackbar.AppUtils

class TariffDetailsClickListener(
    val fragment: TariffDetailsFragment,
    val subscription: Subscription,
    val mode: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0, 1 -> TariffsBottomSheet(subscription).show(fragment.childFragmentManager, "")
            2 -> fragment.openConnectionScreen(subscription.targetTariffInfo.targetTariffId, null)
            3 -> PaymentDetailsFragment2(
                fragment.getStringArgument("subscriptionId"),
                subscription.isRecurrent,
                fragment::startPayment
            ).show(fragment.childFragmentManager, "")
            else -> if (!AppUtils.hasFragmentOfType(
                    fragment.childFragmentManager,
                    TariffConditionsBottomSheet::class.java
                )
            ) TariffConditionsBottomSheet(subscription.tariffId.orEmpty()).show(
                fragment.childFragmentManager,
                ""
            )

        }
    }
}
