/*
 * Reports the end of one AudioClip's playback to its CameraStepListener from AudioTrack callbacks.
 * Both callbacks share the clip's finished flag, so only the first path to see the end calls
 * onFinish. The marker path then also stops and releases the track and calls onRetry.
 */
package app.audio;

import android.media.AudioTrack;
import logging.Logs;

public final class PlaybackListener implements AudioTrack.OnPlaybackPositionUpdateListener {
    public final AudioClip clip;

    public PlaybackListener(AudioClip clip) {
        this.clip = clip;
    }

    @Override
    public void onMarkerReached(AudioTrack track) {
        Logs.logger.log("onMarkerReached: PlaybackHeadPosition=%d", new Object[]{track.getPlaybackHeadPosition()});

        CameraStepListener callback = clip.callback;
        if (!clip.finished && callback != null) {
            clip.finished = true;
            callback.onFinish();
        }

        track.stop();
        track.release();
        if (callback != null) {
            callback.onRetry();
        }
    }

    @Override
    public void onPeriodicNotification(AudioTrack track) {
        int totalSamples = clip.sampleCount;
        // Notifications that arrive while the track is paused or stopped are ignored.
        if (track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) return;

        int position = track.getPlaybackHeadPosition();
        Logs.logger.log(
            "Playback: position=%d/%d (%.2fs)",
            new Object[]{
                position,
                totalSamples,
                position / 48000.0F
            }
        );

        int delta = 4800; // 0.1s
        // Positions count 48000 samples per second, so 4800 is 0.1 s. A 96000-sample clip counts
        // as done once the position reaches 91200.
        if (position >= totalSamples - delta && !clip.finished) {
            clip.finished = true;
            Logs.logger.log("Audio playback completed");
            CameraStepListener callback = clip.callback;
            if (callback != null) {
                callback.onFinish();
            }
        }

    }
}
