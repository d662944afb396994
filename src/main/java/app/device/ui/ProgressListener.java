/*
 * Page-change callback that holds an int set once in the constructor. It overrides onStateChanged,
 * onScrolled and onSelected from PageChangeCallback, and each override reads that value into a
 * local variable.
 */
package app.device.ui;

import app.pager.PageChangeCallback;

public final class ProgressListener extends PageChangeCallback {
    /**
     * Final, so each listener keeps the same value for its whole lifetime.
     */
    public final int value;

    public ProgressListener(int value) {
        this.value = value;
    }

    private final void onStart(int position) {}

    private final void onMove(int position, float offset, int offsetPixels) {}

    private final void onEnd(int position) {}

    @Override
    public void onStateChanged(int state) {
        int value = this.value;
    }

    @Override
    public void onScrolled(int position, float offset, int offsetPixels) {
        int value = this.value;
    }

    @Override
    public void onSelected(int position) {
        int value = this.value;
    }
}
