/*
 * SocialCodeViewModel's state before a code is submitted.
 */
package app.auth.state

object CodeIdle : AuthStatus
