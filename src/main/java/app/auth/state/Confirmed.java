/*
 * Immutable CodeConfirmationState that carries one withMerge flag. Equality compares only that
 * flag, the hash is Boolean.hashCode (1231 for true, 1237 for false), and toString gives
 * Confirmed(withMerge=false).
 */
package app.auth.state;

public final class Confirmed implements CodeConfirmationState {

    public final boolean withMerge;

    public Confirmed(boolean withMerge) {
        this.withMerge = withMerge;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof Confirmed) && this.withMerge == ((Confirmed) obj).withMerge;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.withMerge);
    }

    @Override
    public final String toString() {
        return "Confirmed(withMerge=" + this.withMerge + ")";
    }
}
