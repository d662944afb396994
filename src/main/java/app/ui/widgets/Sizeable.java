/*
 * Contract for types that report one integer size through getSize.
 */
package app.ui.widgets;

public interface Sizeable {
    int getSize();
}
