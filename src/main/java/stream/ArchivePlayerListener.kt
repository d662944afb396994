/*
 * The archive screen as the player's callback target: PlayerManager hands it to the PlayerHolder
 * of its ExoPlayer, and the screen's archive events go to it (ArchiveEventsListener).
 */
package stream

import org.cyberix.android.feature.camera.ui.CameraArchiveFragment

class ArchivePlayerListener(val fragment: CameraArchiveFragment)
