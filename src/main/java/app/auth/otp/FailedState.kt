/*
 * SyncState of a failed code request, with the reason.
 */
package app.auth.otp

import auth.FailureReason

data class FailedState(val reason: FailureReason) : SyncState
