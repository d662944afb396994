/*
 * Seek state carrying a start position in microseconds. Equality and hashing use only startMicros,
 * with Long.hashCode folding the 64-bit value into an int.
 */
package app.camera2;

public final class InRange implements SeekState {

    public final long startMicros;

    public InRange(long startMicros) {
        this.startMicros = startMicros;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof InRange)) return false;
        return this.startMicros == ((InRange)other).startMicros;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.startMicros);
    }

    @Override
    public final String toString() {
        return "InRange(startMicros=" + this.startMicros + ")";
    }
}
