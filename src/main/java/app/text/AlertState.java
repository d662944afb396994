/*
 * Iterates over the lines of a CharSequence. "\n", "\r\n" and "\r" all end a line, and the text
 * after the last line break is the last line, so "a\nb\n" gives "a", "b" and "".
 */
package app.text;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class AlertState implements Iterator<String> {
    private final CharSequence text;
    private int start = 0;
    private boolean done = false;

    public AlertState(CharSequence text) {
        this.text = text;
    }

    @Override
    public boolean hasNext() {
        return !done;
    }

    @Override
    public String next() {
        if (done) {
            throw new NoSuchElementException();
        }
        int length = text.length();
        for (int i = start; i < length; i++) {
            char c = text.charAt(i);
            if (c == '\n' || c == '\r') {
                String line = text.subSequence(start, i).toString();
                start = (c == '\r' && i + 1 < length && text.charAt(i + 1) == '\n') ? i + 2 : i + 1;
                return line;
            }
        }
        done = true;
        return text.subSequence(start, length).toString();
    }
}
