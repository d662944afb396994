/*
 * Builds the call that confirms a registration with a username and code, using the client that
 * flow.primary supplies.
 */
package app.auth3

import app.state.StateHolder

import org.cyberix.android.iotapi.entity.account.ConfirmDto
import org.cyberix.android.iotapi.entity.account.ConfirmRegResponse
import org.cyberix.android.iotapi.net.IAuthUser
import io.reactivex.Observable

class ConfirmRegistrationCall(
    private val kind: Int,
    private val flow: StateHolder,
    private val username: String,
    private val code: String
) : () -> Observable<ConfirmRegResponse> {
    override fun invoke(): Observable<ConfirmRegResponse> {
        // flow.primary must be an AlertViewModel, or this cast throws.
        val client = (flow.primary as AlertViewModel).invoke()
        val dto = ConfirmDto(username, code)
        // Kind 0 calls the demo endpoint and any other kind calls the regular one.
        return when (kind) {
            0 -> (client.service as IAuthUser).confirmRegistrationDemo(dto)
            else -> (client.service as IAuthUser).confirmRegistration(dto)
        }
    }
}
