/*
 * Seek intent: stop the archive and return to live.
 */
package app.camera2

object StopIntent : SeekState
