/*
 * AuthResult value holding a FailureReason, printed as Failed(reason=...) like FailedResult.
 */
package app.auth.state

import auth.FailureReason
import authflow.AuthResult

data class FailedEvent(val reason: FailureReason) : AuthResult {
    override fun toString(): String = "Failed(reason=$reason)"
}
