/*
 * Result of a sign-in or an email binding request: authorized with a session, succeeded or failed.
 */
package auth

interface AuthResult
