/*
 * Encrypting or decrypting the stored credentials failed.
 */
package app.auth

class CryptoFailure(cause: Throwable?) : AuthFailure(cause)
