/*
 * Suspends on one email-and-password request, choosing the action and receiver type by kind.
 */
package app.auth3

import app.auth3.AuthRequestFlow as ScreenController
import app.auth3.AuthRepository as RemoteControlAdapter

class ConnectFlowLambda(
    private val kind: Int,
    private val receiver: Any,
    private val email: String,
    private val password: String
) {
    /**
     * Kind 0 needs a RemoteControlAdapter receiver and any other kind needs a ScreenController, or
     * the cast throws.
     */
    suspend fun invokeSuspend(): Any? = when (kind) {
        0 -> AuthFlows.awaitRequest(AccountDeleteAction(receiver as RemoteControlAdapter, email, password, 1))
        else -> AuthFlows.awaitRequest(GuardHeaderItem(receiver as ScreenController, email, password))
    }
}
