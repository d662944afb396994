/*
 * AuthOutcome of a confirmed registration: the sign-in still waits on the server.
 */
package auth

object SignInPending : AuthOutcome
