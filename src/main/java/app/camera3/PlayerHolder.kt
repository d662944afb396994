/*
 * The ExoPlayer of a camera screen, built by PlayerManager.initExoplayer, together with the
 * archive player callback its listener reports to and the data sources its media sources read.
 */
package app.camera3

import androidx.media3.exoplayer.ExoPlayer
import stream.ArchivePlayerListener

class PlayerHolder(
    val loader: ArchivePlayerListener,
    val callback: ExoPlayerCallback,
) {
    lateinit var exoPlayer: ExoPlayer
}
