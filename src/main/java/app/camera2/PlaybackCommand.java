/*
 * Empty marker interface with no methods of its own.
 */
package app.camera2;

public interface PlaybackCommand {
}
