/*
 * The one-time code request of the email sign-in: asks the account API to send (or send again) a
 * code to the email, in the device's language. A sent code comes back with the wait before it may
 * be sent again and its expiry, each left out when the server gives none; a refusal or a network
 * error becomes the FailureReason that the screens show, mapped as for every code request.
 * signIn exchanges the code for tokens (grant type otp) and records the account through
 * DeviceRepository.saveAccount, as the password sign-in does.
 */
package app.auth3

import app.session.AccountManagerHolder
import app.session.DeviceRepository
import app.session.SharedAccountManager
import app.smarthome.subtitles.SmartHomeHandler
import auth.FailureReason
import auth.SendFailure
import auth.SendResult
import auth.SentState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.iotapi.entity.account.GrantType
import org.cyberix.android.iotapi.entity.account.LoginType
import org.cyberix.android.iotapi.entity.account.OtpRequest
import java.util.Locale
import java.util.concurrent.CancellationException

class OtpFlow(
    private val gateway: IotGateway,
    val localCenter: Boolean,
) {
    suspend fun sendCode(email: String, firstSend: Boolean): SendResult = withContext(Dispatchers.IO) {
        try {
            val request = OtpRequest(email, LoginType.EMAIL, Locale.getDefault().language)
            val api = gateway.authUser()
            val response = (if (firstSend) api.sendOtpCode(request) else api.resendOtpCode(request)).blockingFirst()
            if (response.isSuccessful) {
                val otp = response.body()
                SentState(otp?.timeout?.takeIf { it > 0 }, otp?.expireAt?.takeIf { it > 0 })
            } else {
                val message = runCatching { response.errorBody()?.string() }.getOrNull()
                SendFailure(SmartHomeHandler.parseFailure(AuthFlow.ONE_TIME_CODE_REQUEST, response.code(), message, null))
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            SendFailure(SmartHomeHandler.fromThrowable(AuthFlow.ONE_TIME_CODE_REQUEST, e, null))
        }
    }

    /** Signs in with the email and the code; null when the tokens are stored, else the failure. */
    suspend fun signIn(email: String, code: String): FailureReason? = withContext(Dispatchers.IO) {
        try {
            val tokens = gateway.authUser().login(email, code, GrantType.OTP).blockingFirst()
            // The account name (which the start screen reads), the tokens and the shared account, as LoginFlow keeps them.
            DeviceRepository { AccountManagerHolder.manager ?: SharedAccountManager(ApplicationSmartHome.instance) }
                .saveAccount(SignedInSession(email, tokens.accessToken, tokens.refreshToken, localCenter))
            null
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            SmartHomeHandler.fromThrowable(AuthFlow.ONE_TIME_CODE_CONFIRM, e, null)
        }
    }
}
