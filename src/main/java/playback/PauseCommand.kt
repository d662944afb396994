/*
 * The pause button of the archive stream.
 */
package playback

import app.camera2.ArchiveAction

object PauseCommand : ArchiveAction
