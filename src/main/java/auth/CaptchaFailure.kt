/*
 * The failing CaptchaResult; toString prints Failed, the same label other failures use.
 */
package auth

data class CaptchaFailure(
    val reason: FailureReason
) : CaptchaResult {
    override fun toString(): String = "Failed(reason=$reason)"
}
