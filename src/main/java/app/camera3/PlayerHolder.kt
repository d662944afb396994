/*
 * The ExoPlayer of a camera screen, built by PlayerManager.initExoplayer, together with the
 * archive player callback and the screen controller that its listener and media sources use.
 */
package app.camera3

import androidx.media3.exoplayer.ExoPlayer

class PlayerHolder(
    val loader: Any?,
    val callback: ScreenController,
) {
    lateinit var exoPlayer: ExoPlayer
}
