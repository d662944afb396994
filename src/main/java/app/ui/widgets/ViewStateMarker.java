/*
 * An interface with no methods; implementing it only tags a type.
 */
package app.ui.widgets;

public interface ViewStateMarker {
}
