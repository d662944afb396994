/*
 * The idle CodeConfirmationState: no code has been confirmed or resent yet.
 */
package app.auth.state

object AnimatorEndListener : CodeConfirmationState
