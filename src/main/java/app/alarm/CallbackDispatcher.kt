/*
 * The remember-session flag a sign-in screen's view model is built with (DeviceLoadViewModel):
 * whether a session the screen opens is kept.
 */
package app.alarm

fun interface CallbackDispatcher {
    fun remember(): Boolean
}
