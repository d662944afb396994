/*
 * The failing AuthResult; toString omits the class name and prints Failed.
 */
package auth

data class AuthFailure(
    val reason: FailureReason
) : AuthResult {
    override fun toString(): String = "Failed(reason=$reason)"
}
