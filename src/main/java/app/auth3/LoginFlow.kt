/*
 * The password sign-in that the login screens run. It asks the account API for tokens with the
 * entered login and password, keeps them for the cloud or for the local center (the flag the flow
 * is built with), and records the signed-in account through DeviceRepository.saveAccount. A failed
 * request becomes the FailureReason that the screens show, mapped as for every password sign-in.
 */
package app.auth3

import app.session.AccountManagerHolder
import app.session.DeviceRepository
import app.session.SharedAccountManager
import app.smarthome.subtitles.SmartHomeHandler
import auth.FailureReason
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.iotapi.entity.account.GrantType
import java.util.concurrent.CancellationException

class LoginFlow(
    private val gateway: IotGateway,
    val localCenter: Boolean,
) {
    suspend fun login(login: String, password: String): Outcome = withContext(Dispatchers.IO) {
        try {
            val tokens = gateway.authUser().login(login, password, GrantType.PASSWORD).blockingFirst()
            // The account name (which the start screen reads), the tokens and the shared account.
            DeviceRepository { AccountManagerHolder.manager ?: SharedAccountManager(ApplicationSmartHome.instance) }
                .saveAccount(SignedInSession(login, tokens.accessToken, tokens.refreshToken, localCenter))
            Outcome(null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Outcome(SmartHomeHandler.fromThrowable(AuthFlow.PASSWORD_SIGN_IN, e, null))
        }
    }

    /** The result of one sign-in: no failure means the tokens are stored. */
    class Outcome(val failure: FailureReason?) {
        fun <R> log(onSuccess: () -> R, onFailure: (FailureReason) -> R): R =
            if (failure == null) onSuccess() else onFailure(failure)
    }
}
