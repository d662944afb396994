/*
 * Wraps either a success value or an error in a Result for one callback. Kind 0 wraps a
 * WarningsResponse as success, and any other kind wraps a Throwable as failure. A value of the
 * wrong class for the kind throws ClassCastException before the callback runs.
 */
package app.payment

import org.cyberix.android.iotapi.entity.tariff.WarningsResponse

class WarningsResultHandler(
    private val callback: (Result<WarningsResponse>) -> Unit,
    private val kind: Int
) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val it = value as WarningsResponse
                callback.invoke(Result.success(it))
            }
            else -> {
                val it = value as Throwable
                callback.invoke(Result.failure(it))
            }
        }
    }
}
