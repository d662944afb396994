/*
 * Value object carrying an HTTP status code, equal by code alone.
 */
package app.camera2;

public final class LinkRejected implements ArchiveOutcome {
    public final int httpCode;

    public LinkRejected(int httpCode) {
        this.httpCode = httpCode;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LinkRejected)) {
            return false;
        }
        LinkRejected that = (LinkRejected)other;
        return this.httpCode == that.httpCode;
    }

    public final int hashCode() {
        return Integer.hashCode(this.httpCode);
    }

    public final String toString() {
        // The text reads "Rejected", so logs show that name rather than the class
        // name.
        return "Rejected(httpCode=" + this.httpCode + ")";
    }
}
