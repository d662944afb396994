/*
 * Size class of a QR code version: versions 1-9, 10-26 and 27-40.
 */
package app.camera;

public enum VersionSize {
    SMALL,
    MEDIUM,
    LARGE
}
