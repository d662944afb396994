/*
 * An AuthState that carries the reason a load failed.
 */
package app.auth4

import auth.FailureReason

data class FailedState(val reason: FailureReason) : AuthState {

    override fun toString(): String = "Failed(reason=$reason)"
}
