/*
 * Renders the payment details screen from the subscription Resource it observes: the tariff, price
 * and next payment, the renew button and the automatic renewal buttons; an error shows a dialog
 * whose button reloads. Written from PaymentDetailsFragment, its caller, on its binding
 * (databinding.PaymentDetailsBinding); it was one kind (28) of the merged app.chat.ActionDispatcher.
 */
package org.cyberix.android.app.smart_home.ui.activity.tariff.fragments

import android.view.View
import app.payment.TariffTexts
import app.dispatch6.PaymentDetailsClickListener
import app.logging.Logger3
import app.resource.Resource
import app.resource.ResourceStatus
import app.ui.util.ViewUtils
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.tariff.PaymentStatus
import org.cyberix.android.iotapi.entity.tariff.Subscription

/** Shows the subscription [fragment] observes. */
class PaymentDetailsRenderer(private val fragment: PaymentDetailsFragment) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        val contentState = value as Resource<*>
        when (contentState.status) {
            ResourceStatus.SUCCESS -> run {
                val subscription = contentState.data as Subscription?
                if (subscription != null) {
                    val content = fragment.binding
                    ViewUtils.setVisible(content.paymentDetailsProgressBar, false)
                    content.paymentDetails.setVisibility(View.VISIBLE)
                    // The cost line fills the tariff_cost format string with the
                    // subscription's tariff name.
                    content.paymentDetailsTitle.setText(String.format(fragment.getString(R.string.tariff_cost), subscription.tariffName))
                    val price = subscription.priceItem
                    // The price and duration texts are set only when a price item exists;
                    // otherwise the views keep whatever text they had.
                    if (price != null) {
                        content.paymentDetailsCost.setText(price.formatPrice())
                        content.paymentDetailsPeriod.setText(TariffTexts.formatTariffDuration(fragment.resources, price, true))
                    }
                    // The status line shows the next payment date only when the payment
                    // status is SUCCEEDED; for any other status it is emptied.
                    content.nextPaymentDetails.setText(if (subscription.paymentStatus == PaymentStatus.SUCCEEDED) fragment.formatNextPaymentDate(subscription, false) else "")
                    // Only non-recurrent subscriptions can be near expiration. The check
                    // counts whole days from today to the end date in the system zone and
                    // tests for fewer than 3, which also covers end dates already passed.
                    // With today the 10th, an end on the 12th gives 2 and red text, while
                    // an end on the 13th gives 3 and gray text.
                    val nearExpiration =
                        !subscription.isRecurrent &&
                            ChronoUnit.DAYS.between(
                                LocalDate.now(),
                                Instant.ofEpochMilli(subscription.endTimeMillis).atZone(ZoneId.systemDefault()).toLocalDate()
                            ) < 3
                    if (nearExpiration) {
                        content.nextPaymentDetails.setTextColor(fragment.requireContext().getColor(R.color.color_red))
                    } else {
                        content.nextPaymentDetails.setTextColor(fragment.requireContext().getColor(R.color.gray900))
                    }
                    // Visibility 0 is VISIBLE and 8 is GONE. A recurrent subscription
                    // shows only the disable-renewal button, with listener mode 0. A
                    // non-recurrent one shows the renew button (mode 1) and the enable-renewal
                    // button, which pays with renewal on (mode 2).
                    content.autoRenewal.setVisibility(View.VISIBLE)
                    if (subscription.isRecurrent) {
                        content.renewSubscription.setVisibility(View.GONE)
                        content.disableAutoRenewal.setVisibility(View.VISIBLE)
                        content.disableAutoRenewal.setOnClickListener(PaymentDetailsClickListener(fragment, subscription, 0))
                        content.enableAutoRenewal.setVisibility(View.GONE)
                    } else {
                        content.renewSubscription.setVisibility(View.VISIBLE)
                        content.renewSubscription.setText(fragment.getString(R.string.renew_subscription))
                        content.renewSubscription.setOnClickListener(PaymentDetailsClickListener(fragment, subscription, 1))
                        content.disableAutoRenewal.setVisibility(View.GONE)
                        content.enableAutoRenewal.setVisibility(View.VISIBLE)
                        content.enableAutoRenewal.setOnClickListener(PaymentDetailsClickListener(fragment, subscription, 2))
                    }
                }
            }
            // On ERROR the progress is hidden and an error dialog is shown; its button loads the
            // details again.
            ResourceStatus.ERROR -> run {
                ViewUtils.setVisible(fragment.binding.paymentDetailsProgressBar, false)
                Logger3.info("Error loading payment details")
                fragment.showDialog(
                    R.string.error_loading_payment_details_title,
                    R.string.error_loading_payment_details_desc,
                    { fragment.loadPayments() }
                )
            }
            else -> Unit
        }
        return Unit
    }
}
