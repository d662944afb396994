/*
 * SocialCodeViewModel's state while a submitted code is being checked; a second submit is ignored.
 */
package app.auth.state

object CodeLoading : AuthStatus
