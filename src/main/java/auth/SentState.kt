/*
 * The successful SendResult, with optional retry and expiry times that toString labels as Sent.
 */
package auth

data class SentState(
    val retryAtMillis: Long?,
    val expiresAtMillis: Long?
) : SendResult {
    override fun toString(): String =
        "Sent(retryAtMillis=$retryAtMillis, expiresAtMillis=$expiresAtMillis)"
}
