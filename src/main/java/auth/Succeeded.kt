/*
 * The successful SignInResult: the request went through and there is nothing more to carry.
 */
package auth

object Succeeded : SignInResult
