/*
 * Value object holding a position in microseconds. Equality and hashing depend only on
 * positionMicros.
 */
package app.camera2;

public final class SeekAndPlay {

    public final long positionMicros;

    public SeekAndPlay(long positionMicros) {
        this.positionMicros = positionMicros;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof SeekAndPlay)) return false;
        return this.positionMicros == ((SeekAndPlay)other).positionMicros;
    }

    @Override
    public final int hashCode() {
        // Long.hashCode XORs the high and low 32 bits, so any non-negative position below 2^31
        // hashes to itself.
        return Long.hashCode(this.positionMicros);
    }

    @Override
    public final String toString() {
        return "SeekAndPlay(positionMicros=" + this.positionMicros + ")";
    }
}
