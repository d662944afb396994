/*
 * Handles one subscription response or one error, and reports the outcome both to
 * viewModel.subscription and to callback; kind chooses the branch, and instances are reached
 * through DispatchingCallback tags 8 and 9.
 */
package app.payment

import app.callback.ResultCallback

/**
 * Обрабатывает ответ загрузки подписки: при успехе сохраняет подписку и передаёт её в callback, иначе передаёт ошибку.
 */
class PaymentResultHandler2(
    val viewModel: PaymentViewModel,
    val callback: ResultCallback,
    val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? =
        when (kind) {
            0 -> {
                val response = arg as retrofit2.Response<*>
                val raw = response.raw()
                val body = response.body()
                val success = raw.isSuccessful
                val callback = this.callback
                // Both conditions are needed: a success flag with a null body still goes to the
                // failure branch built by parseError.
                if (success && body != null) {
                    viewModel.subscription.setIdleWithValue(body)
                    callback.invoke(Result.success(body))
                } else {
                    val error = PaymentViewModel.parseError(response)
                    viewModel.subscription.setError(error)
                    callback.invoke(Result.failure<Any?>(error))
                }
                Unit
            }
            else -> {
                // Any kind other than 0 treats arg as a Throwable.
                val e = arg as Throwable
                viewModel.subscription.setError(e)
                callback.invoke(Result.failure<Any?>(e))
                Unit
            }
        }
}
