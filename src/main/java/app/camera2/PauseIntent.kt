/*
 * Seek intent: pause playback at the cursor.
 */
package app.camera2

object PauseIntent : SeekState
