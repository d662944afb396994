/*
 * Empty marker interface implemented by OpenArchiveDay, adding no methods.
 */
package app.camera2;

public interface ArchiveAction {
}
