/*
 * Immutable value that pairs a cloud flag with a local flag, with equality, hashing and text all
 * built from both fields.
 */
package api.connection;

public final class SessionState {
    public final boolean cloud;
    public final boolean local;

    public SessionState(boolean cloud, boolean local) {
        this.cloud = cloud;
        this.local = local;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        // The instanceof check also returns false for null.
        if (!(other instanceof SessionState)) return false;
        SessionState session = (SessionState) other;
        return cloud == session.cloud && local == session.local;
    }

    public int hashCode() {
        // The hash is 31 times the cloud hash plus the local hash, so (true, false) gives
        // 1231*31+1237 = 39398 and (false, true) gives 1237*31+1231 = 39578.
        return Boolean.hashCode(local) + (Boolean.hashCode(cloud) * 31);
    }

    public String toString() {
        return "SessionState(cloud=" + cloud + ", local=" + local + ")";
    }
}
