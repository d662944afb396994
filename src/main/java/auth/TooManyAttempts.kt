/*
 * A FailureReason case with an optional retry time, code expiry time and message, any of which may
 * be null.
 */
package auth

import app.text2.Utils

data class TooManyAttempts(
    val retryAtMillis: Long?,
    val codeExpiresAtMillis: Long?,
    val message: String?
) : FailureReason {
    /**
     * The StringBuilder appends the two Long? values directly, so a missing time prints as null;
     * Utils then adds message and the closing bracket.
     */
    override fun toString(): String =
        Utils.appendTwo(
            StringBuilder("TooManyAttempts(retryAtMillis=").append(retryAtMillis)
                .append(", codeExpiresAtMillis=").append(codeExpiresAtMillis)
                .append(", message="),
            message,
            ")"
        )
}
