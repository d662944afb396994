/*
 * Player options a camera screen starts its ExoPlayer with: the live offset in seconds that the
 * player keeps behind the live edge.
 */
package playback

class PlaybackOptions(val liveOffsetSeconds: Int)
