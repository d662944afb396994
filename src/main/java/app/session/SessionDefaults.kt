/*
 * The remember-session flag of the social sign-in request flow: the screens offer no choice, so a
 * session they open is always kept.
 */
package app.session

object SessionDefaults {
    @JvmField
    val DEFAULT: () -> Any? = { true }
}
