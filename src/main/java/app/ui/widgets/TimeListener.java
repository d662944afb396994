/*
 * A single-callback listener that receives a new time as a long epochSecond.
 */
package app.ui.widgets;

public interface TimeListener {
    void onTimeChanged(long epochSecond);
}
