/*
 * Page-change callback that holds an int set once in the constructor. It overrides onPageScrollStateChanged,
 * onPageScrolled and onPageSelected from ViewPager2.OnPageChangeCallback, and each override reads that value into a
 * local variable.
 */
package app.device.ui;

import androidx.viewpager2.widget.ViewPager2;

public final class ProgressListener extends ViewPager2.OnPageChangeCallback {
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
    public void onPageScrollStateChanged(int state) {
        int value = this.value;
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        int value = this.value;
    }

    @Override
    public void onPageSelected(int position) {
        int value = this.value;
    }
}
