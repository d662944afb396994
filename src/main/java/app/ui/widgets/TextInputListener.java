/*
 * CharCounterWatcher calls onTextChanged on every edit and calls onLimitReached before it
 * truncates text.
 */
package app.ui.widgets;

public interface TextInputListener {
    void onTextChanged(String kommon);
    void onLimitReached();
}
