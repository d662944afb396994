/*
 * Notification image decision: the image loaded: the expanded notification shows it.
 */
package push.commands

object ShowWithImage
