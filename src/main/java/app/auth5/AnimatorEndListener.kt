/*
 * The in progress LoginViewModel state:  a login request is running.
 */
package app.auth5

object AnimatorEndListener : ActionHandler
