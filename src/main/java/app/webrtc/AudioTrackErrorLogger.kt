/*
 * Receives the three audio-track error callbacks from JavaAudioDeviceModule and writes each one to
 * Logger3 at error level. The start error also includes its error code.
 */
package app.webrtc

import app.common.Logger3
import org.webrtc.audio.JavaAudioDeviceModule

class AudioTrackErrorLogger : JavaAudioDeviceModule.AudioTrackErrorCallback {
    override fun onWebRtcAudioTrackError(error: String) {
        Logger3.error("AudioTrack error: $error")
    }

    override fun onWebRtcAudioTrackInitError(error: String) {
        Logger3.error("AudioTrack init error: $error")
    }

    override fun onWebRtcAudioTrackStartError(
        errorCode: JavaAudioDeviceModule.AudioTrackStartErrorCode,
        error: String
    ) {
        Logger3.error("AudioTrack start error ($errorCode): $error")
    }
}
