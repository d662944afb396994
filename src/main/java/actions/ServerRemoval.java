/*
 * Immutable value carrying one boolean flag; its equality, hash and text all come only from that
 * flag.
 */
package actions;

public final class ServerRemoval {
    public final boolean currentChanged;

    public ServerRemoval(boolean currentChanged2) {
        this.currentChanged = currentChanged2;
    }

    @Override
    public final boolean equals(Object other) {
        // Two instances are equal exactly when their flags match, so ServerRemoval(true) equals
        // any other ServerRemoval(true).
        return this == other || ((other instanceof ServerRemoval) && this.currentChanged == ((ServerRemoval) other).currentChanged);
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.currentChanged);
    }

    @Override
    public final String toString() {
        return "ServerRemoval(currentChanged=" + this.currentChanged + ")";
    }
}
