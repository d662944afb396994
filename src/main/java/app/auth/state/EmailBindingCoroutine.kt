/*
 * Sends an email binding or merge request for an EmailMergeViewModel and hands exactly one
 * resulting ProgressListener to owner.result.setValue.
 */
package app.auth.state

import app.auth3.AuthFlow
import app.auth3.MergeEmailCall
import auth.EmailAlreadyBound
import auth.PendingSession
import auth.RegisterFailure
import auth.Succeeded

class EmailBindingCoroutine(
    private val merge: Boolean,
    private val owner: EmailMergeViewModel,
    private val request: PendingSession,
    private val email: String,
    private val password: String,
) {
    suspend fun invokeSuspend() {
        val repository = owner.repository
        val result = owner.result
        // merge false pairs EMAIL_BINDING_START with MergeEmailCall flag 0, while true pairs
        // EMAIL_MERGE_START with flag 1.
        val r = if (!merge) {
            repository.fetchArchiveRange(
                AuthFlow.EMAIL_BINDING_START,
                MergeEmailCall(repository, request, email, password, 0),
            )
        } else {
            repository.fetchArchiveRange(
                AuthFlow.EMAIL_MERGE_START,
                MergeEmailCall(repository, request, email, password, 1),
            )
        }
        when (r) {
            is Succeeded -> result.setValue(Resent(merge))
            is RegisterFailure -> {
                // Email already bound: retry as a merge.
                if (!merge && r.reason is EmailAlreadyBound) {
                    // Only a binding attempt falls back, so a failing merge never loops; e.g.
                    // merge=false followed by a successful merge gives Resent(true).
                    val state = owner.requestMerge(request, email, password)
                    result.setValue(state)
                    // Returning here keeps ResendFailedState from replacing the merge outcome.
                    return
                }
                val reason = r.reason
                result.setValue(ResendFailedState(reason))
            }
        }
    }
}
