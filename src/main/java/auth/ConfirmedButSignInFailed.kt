/*
 * An AuthOutcome whose FailureReason explains why sign-in failed after confirmation.
 */
package auth

data class ConfirmedButSignInFailed(
    val reason: FailureReason
) : AuthOutcome {
    override fun toString(): String = "ConfirmedButSignInFailed(reason=$reason)"
}
