/*
 * An AuthResult variant that carries an AuthFailure as its cause.
 */
package app.auth

data class Unavailable(val cause: AuthFailure) : AuthResult
