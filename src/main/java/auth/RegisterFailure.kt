/*
 * The failing SignInResult; its toString text, Failed, matches the other failure wrappers.
 */
package auth

data class RegisterFailure(
    val reason: FailureReason
) : SignInResult {
    override fun toString(): String = "Failed(reason=$reason)"
}
