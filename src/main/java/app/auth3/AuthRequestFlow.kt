/*
 * Runs the account calls of the sign-in and e-mail screens and keeps the session they open (the
 * kind-16 auth role of app.camera3.ScreenController). AuthFlows.newRequestFlow builds it; the
 * continuations and view models of app.auth.state and app.auth3 call it.
 */
package app.auth3

import app.session.AccountManagerHolder
import app.session.DeviceRepository
import app.session.SharedAccountManager
import app.smarthome.subtitles.SmartHomeHandler
import auth.AuthTokens
import auth.RegisterFailure
import auth.SignInFailed
import auth.SignInResult
import auth.Succeeded
import auth.SignedIn
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.iotapi.entity.account.AuthUserEntity

class AuthRequestFlow(
    @JvmField val api: Any?,
    @JvmField val store: Any?,
    @JvmField val rememberSession: () -> Any?,
) {

    /**
     * Saves a session only for Succeeded, as the app's cloud session (the account name, which the
     * start screen reads, the tokens and the shared account, as a password sign-in keeps them), when
     * the remember flag the lambda returns at that moment is set.
     */
    fun persistOnSuccess(result: SignInResult, tokens: AuthTokens) {
        if (result is Succeeded && rememberSession() == true) {
            DeviceRepository { AccountManagerHolder.manager ?: SharedAccountManager(ApplicationSmartHome.instance) }
                .saveAccount(SignedInSession(tokens.accountId, tokens.accessToken, tokens.refreshToken, false))
        }
    }

    /**
     * Runs the external sign-in (the social network's code and its redirect address, as the
     * account API's authorization_code grant takes them) through the gateway's account API, so
     * failures arrive in the returned result rather than as exceptions. Success builds tokens from
     * the returned user, and failure maps the error for AuthFlow.EXTERNAL_SIGN_IN.
     */
    suspend fun signInExternal(service: String, token: String?): Any {
        val result = AuthFlows.runCatchingSuspend {
            AuthFlows.awaitRequest { (store as IotGateway).authUser().loginViaSocialMedia("authorization_code", service, token) }
        }
        val error = result.exceptionOrNull()
        if (error == null) {
            val entity = result.getOrNull() as AuthUserEntity
            return SignedIn(AuthTokens(entity.username, entity.accessToken, entity.refreshToken))
        }
        return SignInFailed(SmartHomeHandler.fromThrowable(AuthFlow.EXTERNAL_SIGN_IN, error, null))
    }

    /**
     * Produces one of three outcomes. A response that passes its success check gives Succeeded;
     * any other response is mapped from its code and body for the given flow; a thrown error is
     * mapped from the throwable. The call runs on the io dispatcher and its first emission is the
     * response. Reading the body is wrapped in runCatching, so an unreadable body is passed on as
     * null rather than failing the call.
     */
    suspend fun fetchArchiveRange(flow: AuthFlow, call: () -> Any?): SignInResult {
        val result = AuthFlows.runCatchingSuspend { AuthFlows.awaitRequest(call) }
        val error = result.exceptionOrNull()
        if (error == null) {
            val response = result.getOrNull() as retrofit2.Response<*>
            if (response.isSuccessful) {
                return Succeeded
            }
            val body = runCatching { response.errorBody()?.string() }.getOrNull()
            return RegisterFailure(SmartHomeHandler.parseFailure(flow, response.code(), body, null))
        }
        return RegisterFailure(SmartHomeHandler.fromThrowable(flow, error, null))
    }

    /**
     * Confirms an account merge with the code and saves the session only when it succeeded; the
     * result is returned either way.
     */
    suspend fun confirmEmailBinding(tokens: AuthTokens, value: String): SignInResult {
        val result = fetchArchiveRange(AuthFlow.EMAIL_BINDING_CONFIRM, EmailConfirmAction(this, tokens, value, 1))
        persistOnSuccess(result, tokens)
        return result
    }

    /**
     * Follows the same path as confirmEmailBinding for a newly bound email: the code confirms the
     * new address (EmailConfirmAction 0 here, 1 there).
     */
    suspend fun confirmEmailBindingSilently(tokens: AuthTokens, value: String): SignInResult {
        val result = fetchArchiveRange(AuthFlow.EMAIL_BINDING_CONFIRM, EmailConfirmAction(this, tokens, value, 0))
        persistOnSuccess(result, tokens)
        return result
    }

    companion object {
        @JvmStatic
        fun bearerHeader(tokens: AuthTokens): String {
            // A null access token yields only the prefix, "Bearer " with its trailing space.
            return "Bearer " + (tokens.accessToken ?: "")
        }
    }
}
