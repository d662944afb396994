/*
 * Contract of two methods, d and i, each taking one string.
 */
package app.ui.widgets;

public interface Logger2 {
    void d(String s);

    void i(String s);
}
