/*
 * Load state that carries the FailureReason of a failed request.
 */
package app.ui.flow

import auth.FailureReason

data class FailedState(val reason: FailureReason) : LoadState {
    override fun toString(): String = "Failed(reason=$reason)"
}
