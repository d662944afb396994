/*
 * AuthStatus of a finished external sign-in: the home screen opens.
 */
package app.auth.state

object SuccessStatus : AuthStatus
