/*
 * Contract for a no-argument action that returns nothing.
 */
package app.ui.widgets;

public interface Callback {
    void execute();
}
