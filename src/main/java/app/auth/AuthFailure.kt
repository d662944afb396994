/*
 * The credential vault could not be used; cause is the key store or cipher error behind it.
 */
package app.auth

open class AuthFailure(cause: Throwable?) : Exception(cause)
