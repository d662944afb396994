/*
 * The play button of the archive stream.
 */
package playback

import app.camera2.ArchiveAction

object PlayCommand : ArchiveAction
