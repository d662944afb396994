/*
 * Notification image decision: the session ended while the image loaded: the push is not shown.
 */
package push.commands

object DropNotification
