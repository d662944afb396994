/*
 * State of the live WebRTC stream that the player reports to the stream fragment: playing,
 * paused, or waiting for data.
 */
package playback

enum class PlaybackState {
    PLAYING,
    PAUSED,
    BUFFERING,
}
