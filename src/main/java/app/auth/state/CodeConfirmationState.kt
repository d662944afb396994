/*
 * State of an email code confirmation or resend: Confirmed, Resent, or the failed states. The
 * binding and merge flows name it ProgressListener.
 */
package app.auth.state

interface CodeConfirmationState

typealias ProgressListener = CodeConfirmationState
