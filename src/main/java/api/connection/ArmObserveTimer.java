/*
 * An Effect with a fixed 5000 ms timeout and no fields, so every instance equals every other and
 * all share one hash.
 */
package api.connection;

public final class ArmObserveTimer implements Effect {
    public boolean equals(Object other) {
        if (this == other) return true;
        return other instanceof ArmObserveTimer;
    }

    public int hashCode() {
        // Returns a constant hash to match equals, since any two instances are equal.
        return Long.hashCode(5000L);
    }

    public String toString() {
        return "ArmObserveTimer(timeoutMs=5000)";
    }
}
