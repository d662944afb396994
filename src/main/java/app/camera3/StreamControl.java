/*
 * Declares the stream operations: enabling, seeking to a position, reporting an error, stopping
 * and releasing.
 */
package app.camera3;

public interface StreamControl {
    void setEnabled(boolean enabled);
    void seekTo(long position);
    void onError(androidx.media3.common.PlaybackException error);
    void stop();
    void release();
}
