/*
 * Captcha state that carries the image URL once a captcha is loaded.
 */
package app.ui.flow

data class ReadyState(val imageUrl: String) : CaptchaState {
    override fun toString(): String = "Ready(imageUrl=$imageUrl)"
}
