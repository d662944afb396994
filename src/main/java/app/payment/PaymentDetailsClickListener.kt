/*
 * Handles the three clicks of the payment details sheet, with kind choosing the action: 0 closes
 * the sheet, 1 flips the recurrent-payment checkbox, and any other kind starts the subscription
 * renewal. The renewal path sends its result to PaymentDetailsObserver kinds 1 and 2, and both of
 * them end the progress state that this listener starts.
 */
package app.payment

import io.reactivex.internal.observers.LambdaObserver
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import android.view.View
import app.chat.ActionDispatcher
import org.cyberix.android.core.ui.CyberixCheckbox

class PaymentDetailsClickListener(
    private val fragment: PaymentDetailsFragment,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> fragment.dismiss()
            1 -> {
                val check = fragment.binding.recurrentPayment.checkbox
                // The box is set to the inverse of its current state, with animation, so a click
                // on the row acts like a tap on the box.
                check.setCheckedAnimated(!fragment.binding.recurrentPayment.checkbox.isChecked, true)
            }
            else -> {
                with(fragment.binding) {
                    // Progress mode stays on until one of the two result observers turns it off.
                    proceedButton.setProgressMode(true)
                    val viewModel = fragment.viewModel
                    val subscriptionId = fragment.subscriptionId
                    // The recurrent flag is captured at click time. The success handler reads the
                    // box again when the response arrives.
                    val recurrent = recurrentPayment.checkbox.isChecked
                    val onSuccess = PaymentDetailsObserver(fragment, 1)
                    val onError = PaymentDetailsObserver(fragment, 2)
                    val request = viewModel.api.prolongSubscription2(subscriptionId, recurrent)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                    val observer = LambdaObserver(
                        RenewalResponseConsumer(onSuccess, onError),
                        RenewalErrorForwarder(onError),
                        Functions.EMPTY_ACTION,
                        Functions.emptyConsumer()
                    )
                    request.subscribe(observer)
                    // Kept so the request is disposed together with the view model
                    viewModel.subscriptionDisposables.add(observer)
                }

            }
        }
    }
}
