/*
 * Success handler of the payment sheet's renewal request: a successful response with a body goes
 * to onSuccess (the SubscriptionPaidResponse), anything else to onError with the error parsed
 * from the response.
 */
package app.payment

import io.reactivex.functions.Consumer

class RenewalResponseConsumer(
    private val onSuccess: (Any?) -> Any?,
    private val onError: (Any?) -> Any?,
) : Consumer<Any?> {
    override fun accept(value: Any?) {
        val response = value as retrofit2.Response<*>
        val body = response.body()
        if (response.raw().isSuccessful && body != null) {
            onSuccess.invoke(body)
        } else {
            onError.invoke(PaymentViewModel.parseError(response))
        }
    }
}
