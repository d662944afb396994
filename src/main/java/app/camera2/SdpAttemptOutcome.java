/*
 * Value pair of an HTTP code and a turnFailure flag. Two outcomes are equal only when both fields
 * match.
 */
package app.camera2;

/**
 * The result of one SDP attempt.
 */
public final class SdpAttemptOutcome {

    public final int httpCode;
    public final boolean turnFailure;

    public SdpAttemptOutcome(int httpCode, boolean turnFailure) {
        this.httpCode = httpCode;
        this.turnFailure = turnFailure;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof SdpAttemptOutcome)) return false;
        if (this.httpCode != ((SdpAttemptOutcome)other).httpCode) return false;
        return this.turnFailure == ((SdpAttemptOutcome)other).turnFailure;
    }

    @Override
    public final int hashCode() {
        // Computes httpCode * 31 plus Boolean.hashCode, which is 1231 for true and 1237 for false.
        // For example, 404 with true gives 12524 + 1231 = 13755.
        int hash = Integer.hashCode(this.httpCode) * 31;
        return Boolean.hashCode(this.turnFailure) + hash;
    }

    @Override
    public final String toString() {
        return "SdpAttemptOutcome(httpCode=" + this.httpCode + ", turnFailure=" + this.turnFailure + ")";
    }
}
