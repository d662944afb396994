/*
 * An AuthResult recording which DenyReason refused a token request.
 */
package account.auth

data class Denied(val reason: DenyReason) : AuthResult
