/*
 * Runs the account calls of the sign-in and e-mail screens and keeps the session they open (the
 * kind-16 auth role of app.camera3.ScreenController). AuthFlows.newRequestFlow builds it; the
 * continuations and view models of app.auth.state and app.auth3 call it.
 */
package app.auth3

import app.smarthome.subtitles.AuthErrors
import auth.AuthError
import auth.AuthResult
import auth.AuthSuccess
import auth.AuthTokens
import auth.RequestFailed
import auth.SignInFailed
import auth.SignedIn
import org.cyberix.android.iotapi.entity.account.AuthUserEntity

class AuthRequestFlow(
    @JvmField val api: Any?,
    @JvmField val store: Any?,
    @JvmField val rememberSession: () -> Any?,
) {

    /**
     * Saves a session only for AuthSuccess, using the account and tokens from the call and the
     * remember flag the lambda returns at that moment.
     */
    fun persistOnSuccess(result: AuthResult, tokens: AuthTokens) {
        if (result is AuthSuccess) {
            (store as SessionStore).save(
                StoredSession(tokens.accountId, tokens.accessToken, tokens.refreshToken, rememberSession() as Boolean?)
            )
        }
    }

    /**
     * Runs the external sign-in through ApiCalls.safeCall, so failures arrive in the returned
     * result rather than as exceptions. Success builds tokens from the returned user, and failure
     * maps the error with ErrorKind.EXTERNAL_SIGN_IN.
     */
    suspend fun signInExternal(service: String, token: String): Any {
        val result = ApiCalls.safeCall(ExternalSignInCall(this, service, token, null, 1))
        val error = result.exceptionOrNull()
        if (error == null) {
            val entity = result.getOrNull() as AuthUserEntity
            return SignedIn(AuthTokens(entity.accountId, entity.accessToken, entity.refreshToken))
        }
        return SignInFailed(AuthErrors.fromThrowable(ErrorKind.EXTERNAL_SIGN_IN, error, null))
    }

    /**
     * Produces one of three outcomes. A response that passes its success check gives AuthSuccess;
     * any other response is mapped from its code and body; a thrown error is mapped from the
     * throwable. Reading the body is wrapped in runCatching, so an unreadable body is passed on as
     * null rather than failing the call.
     */
    suspend fun request(errorKind: ErrorKind, call: () -> Any?): AuthResult {
        val result = ApiCalls.safeCall(ResponseCall(call, null, 1))
        val error = result.exceptionOrNull()
        if (error == null) {
            val response = result.getOrNull() as retrofit2.Response<*>
            if (response.isSuccessful) {
                return AuthSuccess
            }
            val code = response.code()
            val body = runCatching { response.errorBody()?.string() }.getOrNull()
            val authError: AuthError = AuthErrors.fromResponse(errorKind, code, body, null)
            return RequestFailed(authError)
        }
        return RequestFailed(AuthErrors.fromThrowable(errorKind, error, null))
    }

    /**
     * Runs the confirmation call and saves the session only when it succeeded; the result is
     * returned either way.
     */
    suspend fun confirmEmailBinding(tokens: AuthTokens, value: String): AuthResult {
        val result = request(ErrorKind.EMAIL_BINDING_CONFIRM, EmailBindingCall(this, tokens, value, 1))
        persistOnSuccess(result, tokens)
        return result
    }

    /**
     * Follows the same path as confirmEmailBinding, including its ErrorKind, and differs only in
     * the last argument passed to EmailBindingCall, 0 here and 1 there.
     */
    suspend fun bindEmail(tokens: AuthTokens, value: String): AuthResult {
        val result = request(ErrorKind.EMAIL_BINDING_CONFIRM, EmailBindingCall(this, tokens, value, 0))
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
