/*
 * BaseCameraFragment value holding a FailureReason; it prints the same Failed(reason=...) text as
 * FailedEvent.
 */
package app.auth.state

import auth.FailureReason

data class FailedStatus(val reason: FailureReason) : BaseCameraFragment {
    override fun toString(): String = "Failed(reason=$reason)"
}
