/*
 * Abstract playback entry whose subclasses supply a label and a RecordKey status.
 */
package app.camera2;

public abstract class PlaybackEntry {
    public abstract String getLabel();

    public abstract RecordKey getStatus();
}
