/*
 * A single-callback listener that receives the changed value as a String.
 */
package app.ui.widgets;

public interface ValueChangeListener {
    void onTextChanged(String value);
}
