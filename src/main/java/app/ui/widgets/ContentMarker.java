/*
 * An interface without methods; implementing it only tags a type.
 */
package app.ui.widgets;

public interface ContentMarker {
}
