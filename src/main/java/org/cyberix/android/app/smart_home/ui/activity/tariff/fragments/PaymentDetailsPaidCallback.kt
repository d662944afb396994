/*
 * The payment details screen's subscription reload after a successful payment (PaymentDetailsResult,
 * code 53840823): the reloaded subscription is shown in the "subscription paid" sheet, as the tariff
 * details screen does with TariffDetailsCallback's paid mode. The subscription holder re-renders the
 * screen itself. Written from ResultAction kind 29, the role its one caller creates.
 */
package org.cyberix.android.app.smart_home.ui.activity.tariff.fragments

import app.dispatch6.TariffInfoDismissLog
import app.payment.TariffInfoBuilder
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.tariff.Subscription

class PaymentDetailsPaidCallback(val fragment: PaymentDetailsFragment) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        val subscription = value as Subscription
        val builder = TariffInfoBuilder(fragment.childFragmentManager)
        builder.badgeTitle = subscription.tariffName
        builder.badgeStartColor = subscription.backgroundColorStartColor
        builder.badgeEndColor = subscription.backgroundColorEndColor
        builder.title = fragment.getString(R.string.subscription_paid, subscription.tariffName)
        builder.description = fragment.getString(R.string.keep_using_camera_advantages)
        builder.submitButtonText = fragment.getString(R.string.complete)
        builder.onSubmit = TariffInfoDismissLog()
        builder.showBorderlessButton = false
        TariffInfoBuilder.show(builder)
    }
}
