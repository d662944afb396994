/*
 * Value object carrying an HTTP status code, equal by code alone.
 */
package app.camera2;

public final class Rejected2 implements ArchiveOutcome {
    public final int httpCode;

    public Rejected2(int httpCode) {
        this.httpCode = httpCode;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Rejected2)) {
            return false;
        }
        Rejected2 that = (Rejected2)other;
        return this.httpCode == that.httpCode;
    }

    public final int hashCode() {
        return Integer.hashCode(this.httpCode);
    }

    public final String toString() {
        // The text reads "Rejected" without the 2, so logs show that name rather than the class
        // name.
        return "Rejected(httpCode=" + this.httpCode + ")";
    }
}
