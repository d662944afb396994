/*
 * FailedEvent's name for the social sign-in outcome, authflow.AuthResult.
 */
package app.auth.state

typealias ActivityHost2 = authflow.AuthResult
