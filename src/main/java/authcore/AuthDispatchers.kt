/*
 * The remember-session flag the social sign-in screens hand their request flow (shared): the
 * factories' SessionDefaults.DEFAULT.
 */
package authcore

import app.session.SessionDefaults

object AuthDispatchers {
    val shared: () -> Any? = SessionDefaults.DEFAULT
}
