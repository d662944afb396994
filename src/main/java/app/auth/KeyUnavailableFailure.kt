/*
 * The credentials key is missing from the key store or was invalidated.
 */
package app.auth

class KeyUnavailableFailure(cause: Throwable?) : AuthFailure(cause)
