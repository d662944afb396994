/*
 * Outcome of a social-network sign-in: EmailRequired asks for an email to bind, FailedEvent
 * carries why it failed.
 */
package authflow

interface AuthResult
