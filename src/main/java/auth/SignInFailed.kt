/*
 * An AuthOutcome for failure; toString prints Failed, so SendFailure and others share this text.
 */
package auth

data class SignInFailed(
    val reason: FailureReason
) : AuthOutcome {
    override fun toString(): String = "Failed(reason=$reason)"
}
