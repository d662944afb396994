/*
 * Archive event for a chosen day carrying one flag, liveLimited. Instances with the same flag are
 * equal and share a hash.
 */
package app.camera2;

public final class DaySelected implements ArchiveEvent {
    public final boolean liveLimited;

    public DaySelected(boolean liveLimited) {
        this.liveLimited = liveLimited;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DaySelected)) {
            return false;
        }
        DaySelected that = (DaySelected)other;
        return this.liveLimited == that.liveLimited;
    }

    public final int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false, so only two hash values ever
        // occur.
        return Boolean.hashCode(this.liveLimited);
    }

    public final String toString() {
        return "DaySelected(liveLimited=" + this.liveLimited + ")";
    }
}
