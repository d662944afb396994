/*
 * Reacts to the three outcomes of the subscription payment flow for PaymentDetailsFragment, with
 * kind choosing which one: 0 handles the loaded Resource of a Subscription from the fragment's
 * live data, 1 handles a successful SubscriptionPaidResponse from the renew request, and any other
 * kind handles that request's Throwable. Kind 0 is registered in the fragment's onViewCreated,
 * while kinds 1 and 2 are created by the proceed click in PaymentDetailsClickListener. Every kind
 * writes to the fragment's binding, so it must run only while the fragment's view exists. Kind 1
 * and the error kind also clear the progress mode that the proceed click turned on.
 */
package app.payment

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import actions.CallbackInvoker
import app.payment.TariffTexts
import app.resource.Resource
import app.resource.ResourceStatus as Status
import app.ui.widgets.TwoButtonDialog
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.CyberixCheckbox
import org.cyberix.android.iotapi.entity.tariff.ErrorResponse
import org.cyberix.android.iotapi.entity.tariff.Subscription
import org.cyberix.android.iotapi.entity.tariff.SubscriptionPaidResponse
import org.cyberix.android.iotapi.entity.tariff.TariffDurationUnit

class PaymentDetailsObserver(
    private val fragment: PaymentDetailsFragment,
    private val kind: Int
) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // The cast is unchecked for the type argument. A value of any class other than
                // Resource throws ClassCastException here.
                val it = value as Resource<Subscription?>
                when (it.status) {
                    Status.SUCCESS -> {
                        val subscription = it.data
                        // A SUCCESS with null data leaves the sheet as it is, and no listeners are
                        // set in this path.
                        if (subscription != null) {
                            with(fragment) {
                                binding.backButton.setOnClickListener(PaymentDetailsClickListener(fragment, 0))
                                binding.titleText.text =
                                    String.format(getString(R.string.tariff_cost), subscription.tariffName)
                                val price = subscription.priceItem
                                if (price != null) {
                                    binding.costText.text = price.formatPrice()
                                    binding.periodText.text = TariffTexts.formatTariffDuration(resources, price, true)
                                    // The daily cost line is filled only for recurrent
                                    // subscriptions billed per day. Otherwise it keeps the text
                                    // the layout gives it.
                                    if (subscription.isRecurrent && price.durationUnit == TariffDurationUnit.DAY) {
                                        binding.recurrentPayment.dailyCost.text =
                                            TariffTexts.getRecurrentPaymentDescription(resources, price)
                                    }
                                }
                                binding.recurrentPayment.title.text =
                                    getString(R.string.enable_recurrent_payment, "")
                                binding.recurrentPayment.checkbox
                                    .setCheckedAnimated(recurrentPaymentChecked, true)
                                binding.recurrentPayment.root
                                    .setOnClickListener(PaymentDetailsClickListener(fragment, 1))
                                // Listener kinds 0, 1 and 2 dismiss the sheet, toggle the checkbox
                                // and start the renew request.
                                binding.proceedButton.setOnClickListener(PaymentDetailsClickListener(fragment, 2))

                                // The link part of the agreement text is highlighted
                                val agreementLink = requireContext().getString(R.string.license_agreement_2)
                                val agreement = SpannableString(
                                    requireContext().getString(R.string.license_agreement_1) + agreementLink
                                )
                                val color = requireContext().getColor(R.color.azure_primary)
                                // The span covers the last agreementLink.length characters, so it
                                // relies on the joined text ending with the link. For a joined
                                // length of 30 and a link of 12 characters, it colours indices 18
                                // to 30.
                                agreement.setSpan(
                                    ForegroundColorSpan(color),
                                    agreement.length - agreementLink.length,
                                    agreement.length,
                                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                                )
                                binding.licenceAgreementText.text = agreement
                                binding.licenceAgreementText.setOnClickListener(
                                    PaymentLinkClickListener(fragment, subscription)
                                )
                            }
                        }
                    }
                    Status.ERROR -> {
                        fragment.showError()
                        timber.log.Timber.i("Error loading subscription payment details")
                    }
                    else -> {}
                }
            }
            1 -> {
                val it = value as SubscriptionPaidResponse
                with(fragment) {
                    // The callback gets the confirmation URL, the order id and whether recurrent
                    // payment is ticked at the moment of success. A null callback skips only this
                    // step, and the sheet still closes.
                    paymentCallback?.invoke(
                        it.confirmationUrl,
                        it.orderId,
                        binding.recurrentPayment.checkbox.isChecked
                    )
                }

                // Progress mode is cleared before dismiss, and every success ends with the sheet
                // closed.
                fragment.binding.proceedButton.setProgressMode(false)
                fragment.dismiss()

            }
            else -> {
                val it = value as Throwable
                fragment.binding.proceedButton.setProgressMode(false)
                timber.log.Timber.i("Error renewing subscription with id %s", fragment.subscriptionId)
                // Only an ErrorResponse carries a title and message shown in a dialog. Any other
                // failure gets the generic snackbar from showError.
                if (it is ErrorResponse) {
                    val title = it.title
                    val content = it.errorMessage
                    val dialog = TwoButtonDialog(
                        fragment.requireContext(),
                        title = title,
                        summary = content,
                        leftButtonText = fragment.getString(R.string.ok_string_2)
                    )
                    dialog.leftClickAction = CallbackInvoker(dialog, 2)
                    // The dialog is stored on the fragment so that onDestroyView can dismiss it
                    // when the view goes away.
                    fragment.errorDialog = dialog
                    dialog.showSingleButton()

                } else {
                    fragment.showError()
                }
            }

        }
    }
}
