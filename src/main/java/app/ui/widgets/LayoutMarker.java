/*
 * An empty interface that declares no methods and only marks the types that implement it.
 */
package app.ui.widgets;

public interface LayoutMarker {
}
