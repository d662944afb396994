/*
 * A mutable sample of a running transfer as RecordDownloadController's speed estimate keeps it:
 * whether sampling has begun, the time (positionMs) and byte count (durationMs) of the last sample,
 * and the smoothed rate in bytes per millisecond (null until a first rate is measured).
 */
package playback

class PlaybackSnapshot {
    var playing: Boolean = false
    var positionMs: Long = 0L
    var durationMs: Long = 0L
    var playbackRate: Double? = null
}
