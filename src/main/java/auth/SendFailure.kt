/*
 * The failing SendResult; its toString matches the other Failed wrappers.
 */
package auth

data class SendFailure(
    val reason: FailureReason
) : SendResult {
    override fun toString(): String = "Failed(reason=$reason)"
}
