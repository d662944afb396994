/*
 * ProgressListener carrying the FailureReason when AuthCoroutine's email confirmation returns
 * RegisterFailure.
 */
package app.auth.state

import auth.FailureReason

data class SignInFailedState(val reason: FailureReason) : ProgressListener {
    override fun toString(): String = "Failed(reason=$reason)"
}
