/*
 * Notification image decision: the image failed or timed out: the custom notification is shown without it.
 */
package push.commands

object ShowWithoutImage
