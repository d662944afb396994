/*
 * Pairs a required captcha id with its required answer text.
 */
package auth

import app.text2.Utils

data class CaptchaAnswer(
    val id: String,
    val answer: String
) {
    override fun toString(): String =
        Utils.concat5("CaptchaAnswer(id=", id, ", answer=", answer, ")")
}
