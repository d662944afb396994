/*
 * Result of asking for a captcha: ready with its id and image, or failed.
 */
package auth

interface CaptchaResult
