/*
 * Builds the call that sends an email one-time code, or resends it for any kind other than 0,
 * using the client from flow.primary.
 */
package app.auth3

import app.state.StateHolder

import org.cyberix.android.iotapi.entity.account.LoginType
import org.cyberix.android.iotapi.entity.account.OtpCodeResponse
import org.cyberix.android.iotapi.entity.account.OtpRequest
import org.cyberix.android.iotapi.net.IAuthUser
import retrofit2.Response
import io.reactivex.Observable

class SendOtpCall(
    private val kind: Int,
    private val flow: StateHolder,
    private val email: String
) : () -> Observable<Response<OtpCodeResponse>> {
    override fun invoke(): Observable<Response<OtpCodeResponse>> {
        val client = (flow.primary as AlertViewModel).invoke()
        // flow.tertiary must be a function that returns a String, which becomes the request's
        // third argument. The login type is always EMAIL.
        val request = OtpRequest(email, LoginType.EMAIL, (flow.tertiary as () -> Any?).invoke() as String)
        return when (kind) {
            0 -> (client.service as IAuthUser).sendOtpCode(request)
            else -> (client.service as IAuthUser).resendOtpCode(request)
        }
    }
}
