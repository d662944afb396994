/*
 * An interface with no members; implementing it only tags a type.
 */
package app.ui.widgets;

public interface IconStateMarker {
}
