/*
 * A FailureReason case holding a required message, printed under the Rejected label.
 */
package auth

import format.StringFormatter

data class Rejected(
    val message: String
) : FailureReason {
    override fun toString(): String =
        StringFormatter.concat3("Rejected(message=", message, ")")
}
