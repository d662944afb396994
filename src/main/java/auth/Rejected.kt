/*
 * A FailureReason case holding a required message, printed under the Rejected label.
 */
package auth

import format.StringFormatter

data class Rejected(
    val message: String
) : FailureReason {
    /** The message under the name the one-time code screen reads it by. */
    val error: String get() = message

    override fun toString(): String =
        StringFormatter.concat3("Rejected(message=", message, ")")
}
