/*
 * The failing AuthOutcome; its toString text, Failed, matches the other failure wrappers.
 */
package auth

data class RegisterFailure(
    val reason: FailureReason
) : AuthOutcome {
    override fun toString(): String = "Failed(reason=$reason)"
}
