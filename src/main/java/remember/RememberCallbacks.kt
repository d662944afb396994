/*
 * The remember-session flag of the captcha sign-in screens: like the social sign-in flow
 * (SessionDefaults.DEFAULT), they offer no choice, so a session they open is kept.
 */
package remember

import app.session.SessionDefaults

object RememberCallbacks {
    @JvmStatic
    fun remember(): Boolean = SessionDefaults.DEFAULT() as Boolean
}
