/*
 * ProgressListener holding the FailureReason when an email binding or merge request fails.
 */
package app.auth.state

import auth.FailureReason

data class ResendFailedState(val reason: FailureReason) : ProgressListener {
    override fun toString(): String = "ResendFailed(reason=$reason)"
}
