/*
 * A SignInResult whose FailureReason explains why sign-in failed after confirmation.
 */
package auth

data class ConfirmedButSignInFailed(
    val reason: FailureReason
) : SignInResult {
    override fun toString(): String = "ConfirmedButSignInFailed(reason=$reason)"
}
