/*
 * Supplies a String on demand through a single getText method.
 */
package app.ui.widgets;

public interface TextSource {
    String getText();
}
