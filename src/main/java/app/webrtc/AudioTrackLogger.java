/*
 * Audio track state callback that only writes an info log line when the WebRTC audio track starts
 * or stops, with no other effect.
 */
package app.webrtc;

import logging.Logger2;
import logging.Logger3;

import org.webrtc.audio.JavaAudioDeviceModule;

public final class AudioTrackLogger implements JavaAudioDeviceModule.AudioTrackStateCallback {
    @Override
    public final void onWebRtcAudioTrackStart() {
        final Logger2 logger = Logger3.logger;
        logger.info("Audio track started");
    }

    @Override
    public final void onWebRtcAudioTrackStop() {
        final Logger2 logger = Logger3.logger;
        logger.info("Audio track stopped");
    }
}
