/*
 * The account requests that the sign-in screens send besides the password login: it hands out
 * the account API of the cloud or of the local center, and signs in with the code that a social
 * network's page returned, keeping the tokens as a password sign-in does.
 */
package app.auth3

import app.network2.SslSocketFactoryProvider
import app.smarthome.subtitles.SmartHomeHandler
import auth.AuthFailure
import auth.Succeeded
import kotlinx.coroutines.Dispatchers
import retrofit2.Response
import kotlinx.coroutines.withContext
import org.cyberix.android.iotapi.net.ApiServiceClient
import org.cyberix.android.iotapi.net.ClientMode
import org.cyberix.android.iotapi.net.IAuthUser
import java.util.concurrent.CancellationException

class AuthRepository {

    fun authUser(localCenter: Boolean): IAuthUser =
        (if (localCenter) ApiServiceClient(ClientMode.LOCAL, 5) else ApiServiceClient(5)).service as IAuthUser

    /**
     * Runs an account request built by action (an Observable or Single of the server's reply):
     * Succeeded when the server accepts it, else AuthFailure with the reason mapped for flow.
     */
    suspend fun runSuspendedAction(flow: AuthFlow, action: () -> Any): Any =
        AuthFlows.runCatchingSuspend { AuthFlows.awaitRequest(action) }.fold(
            onSuccess = { reply ->
                if (reply is Response<*> && !reply.isSuccessful) {
                    val body = runCatching { reply.errorBody()?.string() }.getOrNull()
                    AuthFailure(SmartHomeHandler.parseFailure(flow, reply.code(), body, null))
                } else {
                    Succeeded
                }
            },
            onFailure = { AuthFailure(SmartHomeHandler.fromThrowable(flow, it, null)) },
        )

    suspend fun signInWithCode(code: String, redirectUri: String?): LoginFlow.Outcome = withContext(Dispatchers.IO) {
        try {
            val tokens = authUser(false).loginViaSocialMedia("authorization_code", code, redirectUri).blockingFirst()
            SslSocketFactoryProvider.deviceSettings.saveTokens(tokens.accessToken, tokens.refreshToken, false)
            LoginFlow.Outcome(null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            LoginFlow.Outcome(SmartHomeHandler.fromThrowable(AuthFlow.EXTERNAL_SIGN_IN, e, null))
        }
    }
}
