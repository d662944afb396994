/*
 * Outcome carrying one int, httpCode. Equality and hashing use only that code, and toString passes
 * it to StringFormatter.wrap with a prefix and suffix.
 */
package app.camera2;

import app.strings.StringFormatter;

public final class Rejected implements Outcome {

    public final int httpCode;

    public Rejected(int httpCode) {
        this.httpCode = httpCode;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Rejected)) return false;
        return this.httpCode == ((Rejected)other).httpCode;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.httpCode);
    }

    @Override
    public final String toString() {
        return StringFormatter.wrap(this.httpCode, "Rejected(httpCode=", ")");
    }
}
