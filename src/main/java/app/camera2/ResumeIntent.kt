/*
 * Seek intent: resume live playback.
 */
package app.camera2

object ResumeIntent : SeekState
