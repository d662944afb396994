/*
 * Success handler of the disable-auto-renewal request, whose answer has no body: a successful
 * response runs onDisabled, anything else goes to onError with the error parsed from the response.
 */
package app.payment

import io.reactivex.functions.Consumer

class RenewalDisabledConsumer(
    private val onDisabled: () -> Any?,
    private val onError: (Any?) -> Any?,
) : Consumer<Any?> {
    override fun accept(value: Any?) {
        val response = value as retrofit2.Response<*>
        if (response.isSuccessful) {
            onDisabled.invoke()
        } else {
            onError.invoke(PaymentViewModel.parseError(response))
        }
    }
}
