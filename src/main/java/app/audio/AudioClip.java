/*
 * Holds one clip's 16-bit samples together with its completion callback and the state flags that
 * PlaybackListener reads and writes.
 */
package app.audio;

import logging.Logs;

import java.nio.ShortBuffer;

public final class AudioClip {
    public Thread thread;
    public final ShortBuffer buffer;
    public final int sampleCount;
    public boolean playing;
    public final CameraStepListener callback;
    public boolean finished = false;

    public AudioClip(short[] shortSamples, CameraStepListener callback) {
        // ShortBuffer.wrap shares the array rather than copying it, so later writes to
        // shortSamples show in buffer.
        this.buffer = ShortBuffer.wrap(shortSamples);
        this.sampleCount = shortSamples.length;
        this.callback = callback;

        // Duration assumes 48000 samples per second, so 96000 samples logs 2.00 seconds.
        Logs.logger.log(
            "Audio duration: %.2f seconds (%d samples)",
            new Object[]{
                sampleCount / 48000.0F,
                sampleCount
            }
        );
    }
}
