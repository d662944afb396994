/*
 * Immutable CodeConfirmationState that carries one withMerge flag. Equality compares only that
 * flag, the hash is Boolean.hashCode (1231 or 1237), and toString gives Resent(withMerge=true).
 */
package app.auth.state;

public final class Resent implements CodeConfirmationState {

    public final boolean withMerge;

    public Resent(boolean withMerge) {
        this.withMerge = withMerge;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof Resent) && this.withMerge == ((Resent) obj).withMerge;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.withMerge);
    }

    @Override
    public final String toString() {
        return "Resent(withMerge=" + this.withMerge + ")";
    }
}
