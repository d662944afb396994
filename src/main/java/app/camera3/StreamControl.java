/*
 * Declares the stream operations: enabling, seeking to a position, reporting an error, stopping
 * and releasing.
 */
package app.camera3;

public interface StreamControl {
    void setEnabled(boolean enabled);
    void seekTo(long position);
    void onError(q1.g0_2 error);
    void stop();
    void release();
}
