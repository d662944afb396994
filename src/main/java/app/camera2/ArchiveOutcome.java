/*
 * Result of asking for an archive download URL: Ready with the URL, or Rejected2 with the HTTP code.
 */
package app.camera2;

public interface ArchiveOutcome {
}
