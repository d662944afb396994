/*
 * A FailureReason case that carries only a non-null message string.
 */
package auth

import format.StringFormatter

data class AlreadyRegistered(
    val message: String
) : FailureReason {
    override fun toString(): String =
        StringFormatter.concat3("AlreadyRegistered(message=", message, ")")
}
