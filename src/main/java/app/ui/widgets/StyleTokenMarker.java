/*
 * An interface with no members, used only to tag types.
 */
package app.ui.widgets;

public interface StyleTokenMarker {
}
