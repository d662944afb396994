/*
 * The ready CaptchaResult, giving the captcha id and its image URL, both required.
 */
package auth

import app.text2.Utils

data class CaptchaReady(
    val id: String,
    val imageUrl: String
) : CaptchaResult {
    override fun toString(): String =
        Utils.concat5("Ready(id=", id, ", imageUrl=", imageUrl, ")")
}
