/*
 * Holds the audio objects for a session. These are a JavaAudioDeviceModule built with microphone
 * and speaker muted, plus the source and track that WebRtcPeer stores when it creates outgoing
 * audio. release disposes those two and clears them.
 */
package app.webrtc

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import app.common.Logger3
import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.audio.JavaAudioDeviceModule

class AudioResources(context: Context) {
    val audioManager: AudioManager =
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    var audioSource: AudioSource? = null
    var audioTrack: AudioTrack? = null
    val audioDeviceModule: JavaAudioDeviceModule = JavaAudioDeviceModule
        .builder(context)
        .setAudioTrackErrorCallback(AudioTrackErrorLogger())
        .setAudioTrackStateCallback(AudioTrackLogger())
        .setUseHardwareAcousticEchoCanceler(true)
        .setUseHardwareNoiseSuppressor(false)
        .setUseStereoOutput(true)
        .setAudioAttributes(
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .build()
        )
        .createAudioDeviceModule().apply {
            // The microphone and speaker start muted, so the module neither captures nor plays
            // audio until they are unmuted.
            setMicrophoneMute(true)
            setNoiseSuppressorEnabled(true)
            setSpeakerMute(true)
        }

    /**
     * The track is disposed before the source it was built from. Each field is nulled even when
     * dispose throws, so a second call does nothing.
     */
    fun release() {
        try {
            audioTrack?.dispose()
        } catch (e: Exception) {
            Logger3.warn(e)
        }
        audioTrack = null
        try {
            audioSource?.dispose()
        } catch (e: Exception) {
            Logger3.warn(e)
        }
        audioSource = null
    }

}
