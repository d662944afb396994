/*
 * Result of reading the stored credentials: Value holds them, Unavailable holds the AuthFailure.
 */
package app.auth

interface AuthResult
