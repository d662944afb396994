/*
 * Empty marker interface with no methods; implementers add their own data.
 */
package app.camera2;

public interface ArchiveStatus {
}
