/*
 * Value object holding one integer failure code. Two Failures are equal exactly when their codes
 * match, and hashCode uses the same code so it agrees with equals.
 */
package app.camera2;

import app.strings.StringFormatter;

public final class Failure {

    public final int code;

    public Failure(int code) {
        this.code = code;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Failure)) return false;
        return this.code == ((Failure)other).code;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.code);
    }

    @Override
    public final String toString() {
        return StringFormatter.wrap(this.code, "Failed(code=", ")");
    }
}
