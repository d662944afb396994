/*
 * Pairs a display text with a count; the one-argument constructor sets the count to 0.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

public final class CounterText {
    public final int count;
    public final String text;

    public CounterText(String text) {
        this.text = text;
        this.count = 0;
    }

    public CounterText(String text, int count) {
        this.text = text;
        this.count = count;
    }
}
