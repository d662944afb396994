/*
 * State of the captcha image as the form's loadState holds it: loading or ready with its URL.
 */
package app.ui.flow

interface CaptchaState
