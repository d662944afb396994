/*
 * Empty marker interface with no methods; implementing it adds no behavior.
 */
package app.camera3;

public interface EmptyMarker {}
