/*
 * Routes the result of a LoggedInViewModel request into its live data. Kind 0 expects a
 * LoggedInObj and posts its data to loadingData. Every other kind casts the value to ApiResponse
 * and passes it, with errorData, to MiscHelpers.applyDeleteResponse.
 */
package app.home2

import retrofit2.Response as ApiResponse
import io.reactivex.functions.Consumer
import org.cyberix.android.iotapi.entity.account.LoggedInObj

class ResultConsumer(
    val owner: LoggedInViewModel,
    val kind: Int
) : Consumer<Any?> {

    override fun accept(result: Any?) {
        when (kind) {
            0 -> {
                val loggedIn = result as LoggedInObj
                owner.loadingData.setIdleWithValue(loggedIn.data)
            }

            1 -> {
                val response = result as ApiResponse<*>
                app.helpers.MiscHelpers.applyDeleteResponse(owner.errorData, response)
            }

            else -> {
                val response = result as ApiResponse<*>
                app.helpers.MiscHelpers.applyDeleteResponse(owner.errorData, response)
            }
        }
    }
}
