/*
 * AuthStatus before an external sign-in result arrives.
 */
package app.auth.state

object StatusIdle : AuthStatus
