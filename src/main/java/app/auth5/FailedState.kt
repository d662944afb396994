/*
 * Login state carrying the failure reason, printed as Failed(reason=...).
 */
package app.auth5

import auth.FailureReason

data class FailedState(val reason: FailureReason) : ActionHandler {
    override fun toString(): String = "Failed(reason=$reason)"
}
