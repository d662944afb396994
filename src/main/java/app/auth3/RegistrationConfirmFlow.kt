/*
 * The registration confirmation of the sign-up form (the sign-in role of the merged
 * app.state.StateHolder, which OperationsViewModel runs through AuthCoroutine): it confirms the
 * registration code, then signs in with the password that the server returns, or else with the one
 * that the form holds. A failed confirmation maps the error for the confirmation flow.
 */
package app.auth3

import app.smarthome.subtitles.SmartHomeHandler
import auth.AuthOutcome
import auth.ConfirmedButSignInFailed
import auth.SignInFailed
import auth.SignInPending
import auth.SignInSucceeded
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.cyberix.android.iotapi.entity.account.ConfirmDto
import org.cyberix.android.iotapi.entity.account.ConfirmRegResponse

class RegistrationConfirmFlow(private val gateway: IotGateway) {

    /**
     * demo selects the demo endpoint. With no usable password (a blank one counts as none) the
     * result is SignInPending without any sign-in call; a null username is sent as "".
     */
    suspend fun confirmRegistration(login: String?, code: String?, demo: Boolean, password: Any?): AuthOutcome {
        val response = try {
            withContext(Dispatchers.IO) {
                val dto = ConfirmDto(login ?: "", code ?: "")
                val user = gateway.authUser()
                (if (demo) user.confirmRegistrationDemo(dto) else user.confirmRegistration(dto)).blockingFirst()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            return SignInFailed(SmartHomeHandler.fromThrowable(AuthFlow.REGISTRATION_CONFIRM, e, null))
        }
        return signInAfterConfirm(response, password as String?)
    }

    private suspend fun signInAfterConfirm(response: ConfirmRegResponse, fallbackPassword: String?): AuthOutcome {
        val password = response.password?.takeIf { it.isNotBlank() } ?: fallbackPassword?.takeIf { it.isNotBlank() }
            ?: return SignInPending
        val failure = LoginFlow(gateway, false).login(response.username ?: "", password).failure
        return if (failure == null) SignInSucceeded else ConfirmedButSignInFailed(failure)
    }
}
