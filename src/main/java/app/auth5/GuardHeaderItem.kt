/*
 * The idle LoginViewModel state:  no login has run yet, or the last one was reset.
 */
package app.auth5

object GuardHeaderItem : ActionHandler
