/*
 * Callback run when a slide ends beyond the short-drag threshold.
 */
package app.ui;

public interface OnSlideCompleteListener {
    void onSlideComplete();
}
