package app.camera2;

/** A region limit that was exceeded. */
public interface ZoneLimitError {
}
