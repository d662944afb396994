/*
 * Zone-limit error carrying a maxLines cap; two instances are equal exactly when their caps match.
 */
package app.camera2;

import app.strings.StringFormatter;

/**
 * Represents an error when a zone has too many lines.
 *
 * @property maxLines the maximum number of lines allowed.
 */
public final class TooManyLines implements ZoneLimitError {
    public final int maxLines;

    public TooManyLines(int maxLines) {
        this.maxLines = maxLines;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        return other instanceof TooManyLines && maxLines == ((TooManyLines) other).maxLines;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns the value itself, so a cap of 8 hashes to 8, in step with
        // equality on maxLines.
        return Integer.hashCode(maxLines);
    }

    @Override
    public final String toString() {
        // The text is built by StringFormatter.wrap from the cap and the fixed prefix and suffix.
        return StringFormatter.wrap(maxLines, "TooManyLines(maxLines=", ")");
    }
}
