/*
 * The social sign-in's outcome when the account the network signed in has no e-mail yet: the
 * session waits in the shared AuthViewModel (sessionFlow) until an address is bound.
 */
package authflow

object EmailRequired : AuthResult
