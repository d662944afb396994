/*
 * ActivityHost2 value holding a FailureReason, printed as Failed(reason=...) like FailedResult.
 */
package app.auth.state

import auth.FailureReason

data class FailedEvent(val reason: FailureReason) : ActivityHost2 {
    override fun toString(): String = "Failed(reason=$reason)"
}
