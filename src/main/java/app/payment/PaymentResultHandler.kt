/*
 * Turns the outcome of a subscription load into both a state on PaymentViewModel's subscription
 * live data and a Result for a callback. Kind 0 handles a response object, and any other kind
 * handles a Throwable. In every branch the live data is updated before the callback is invoked.
 */
package app.payment

import org.cyberix.android.iotapi.entity.tariff.Subscription

class PaymentResultHandler(
    private val viewModel: PaymentViewModel,
    private val callback: (Result<Subscription>) -> Any?,
    private val kind: Int
) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val result = viewModel.subscription
                val it = value as retrofit2.Response<Subscription?>
                val status = it.raw()
                val data = it.body()
                // Success needs both the status check to pass and the data to be non-null. A
                // passing status with null data still counts as a failure, with the error parsed
                // from the same response.
                if (status.isSuccessful && data != null) {
                    result.setIdleWithValue(data)
                    callback(Result.success(data))
                } else {
                    val error = PaymentViewModel.parseError(it)
                    result.setError(error)
                    callback(Result.failure(error))
                }
            }
            else -> {
                // A thrown error goes to the live data and to the callback unchanged, without
                // parsing.
                val it = value as Throwable
                viewModel.subscription.setError(it)
                callback(Result.failure(it))
            }
        }
    }
}
