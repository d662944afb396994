/*
 * The successful AuthResult; toString nests the session's own text inside.
 */
package auth

data class Authorized(
    val session: PendingSession
) : AuthResult {
    override fun toString(): String = "Authorized(session=$session)"
}
