/*
 * Wraps a PushMessage alone, carrying no route, unlike ShowAndOpen.
 */
package push.commands

data class ShowOnly(val message: PushMessage)
