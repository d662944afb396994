/*
 * Mutable pair of a count and an enabled flag, which start at 0 and false.
 */
package app.device.ui;

public final class UiState {
    public int count;

    public boolean enabled;
}
