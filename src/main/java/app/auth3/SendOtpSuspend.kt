/*
 * Suspends until the send or resend call chosen by kind emits.
 */
package app.auth3

import app.state.StateHolder

class SendOtpSuspend(
    private val kind: Int,
    private val flow: StateHolder,
    private val email: String
) {
    suspend fun invokeSuspend(): Any? =
        AuthFlows.awaitRequest(SendOtpCall(kind, flow, email))
}
