/*
 * A Sizeable holding a caller-chosen line count, which getSize returns as is; equality and hash
 * use that count alone.
 */
package app.ui.widgets;

import strings.StringFormatter;

public final class CustomMinLines implements Sizeable {
    public final int minLines;

    public CustomMinLines(int minLines) {
        this.minLines = minLines;
    }

    @Override
    public final int getSize() {
        return this.minLines;
    }

    /**
     * For example, a minLines of -1 prints as Custom(minLines=4294967295), while 3 prints as
     * Custom(minLines=3).
     */
    @Override
    public final String toString() {
        // minLines is printed as an unsigned value
        return StringFormatter.concat("Custom(minLines=", String.valueOf(this.minLines & 0xFFFFFFFFL), ")");
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns the value itself, so equal counts give equal hashes.
        return Integer.hashCode(this.minLines);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CustomMinLines)) {
            return false;
        }
        CustomMinLines other2 = (CustomMinLines) other;
        return this.minLines == other2.minLines;
    }
}
