/*
 * AuthViewModel's first state, before any request.
 */
package app.auth.state

object AuthIdle
