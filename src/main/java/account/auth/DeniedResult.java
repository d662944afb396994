/*
 * Wraps one DenyReason as a value. Equality compares the enum constant by identity, and hashCode
 * comes from the enum, so the reason must be non-null.
 */
package account.auth;

public final class DeniedResult {
    public final DenyReason reason;

    public DeniedResult(DenyReason reason) {
        this.reason = reason;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof DeniedResult)) return false;
        DeniedResult o = (DeniedResult) other;
        return this.reason == o.reason;
    }

    @Override
    public int hashCode() {
        return reason.hashCode();
    }

    @Override
    public String toString() {
        return "Denied(reason=" + reason + ")";
    }
}
