/*
 * Captcha states besides ReadyState: a new image is being fetched, or it could not be fetched.
 */
package app.ui.flow

object CaptchaLoading : CaptchaState

object CaptchaError : CaptchaState
