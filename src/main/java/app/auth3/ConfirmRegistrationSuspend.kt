/*
 * Suspends until the confirmation call emits, then casts the result.
 */
package app.auth3

import app.state.StateHolder

import org.cyberix.android.iotapi.entity.account.ConfirmRegResponse

class ConfirmRegistrationSuspend(
    private val demo: Boolean,
    private val flow: StateHolder,
    private val username: String,
    private val code: String
) {
    suspend fun invokeSuspend(): ConfirmRegResponse {
        // Demo maps to kind 0, the demo endpoint; otherwise kind 1 is used.
        val kind = if (demo) 0 else 1

        // Any other result type throws ClassCastException here.
        return AuthFlows.awaitRequest(ConfirmRegistrationCall(kind, flow, username, code)) as ConfirmRegResponse
    }
}
