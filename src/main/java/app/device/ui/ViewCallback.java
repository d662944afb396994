/*
 * Callback pair: onFinished takes no arguments, and onSelected receives the chosen position.
 */
package app.device.ui;

public interface ViewCallback {
    void onFinished();

    void onSelected(int position);
}
