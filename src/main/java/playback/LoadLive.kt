/*
 * Emitted when a pending switch to live completes; the live stream is already loading, so the
 * archive player has nothing more to run for it.
 */
package playback

import app.camera2.PlaybackAction

object LoadLive : PlaybackAction
