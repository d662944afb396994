/*
 * Empty marker interface; implementing it adds no methods.
 */
package app.camera2;

public interface ArchiveEvent {
}
