/*
 * ArchiveItem carrying the FailureReason when MergeAccountViewModel.requestMerge fails.
 */
package app.auth.state

import auth.FailureReason

data class FailedResult(val reason: FailureReason) : ArchiveItem {
    override fun toString(): String = "Failed(reason=$reason)"
}
