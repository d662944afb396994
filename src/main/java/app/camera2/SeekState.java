/*
 * Empty marker interface implemented by seek states such as InRange.
 */
package app.camera2;

public interface SeekState {
}
