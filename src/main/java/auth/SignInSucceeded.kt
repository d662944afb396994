/*
 * AuthOutcome of a confirmed registration: the user is signed in.
 */
package auth

object SignInSucceeded : AuthOutcome
