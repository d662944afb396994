/*
 * Notification image decision: the image is still loading within its time limit.
 */
package push.commands

object ImageStillLoading
