/*
 * A SignInResult for failure; toString prints Failed, so SendFailure and others share this text.
 */
package auth

data class SignInFailed(
    val reason: FailureReason
) : SignInResult {
    override fun toString(): String = "Failed(reason=$reason)"
}
