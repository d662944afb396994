/*
 * Result of asking for an archive download URL: Ready with the URL, or LinkRejected with the HTTP code.
 */
package app.camera2;

public interface ArchiveOutcome {
}
