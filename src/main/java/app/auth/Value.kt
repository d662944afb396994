/*
 * An AuthResult holding Credentials; equality follows Credentials' value-based equals.
 */
package app.auth

data class Value(val credentials: Credentials) : AuthResult
