/*
 * Seek state for a position inside an event, identified only by the event's start time in
 * microseconds.
 */
package app.camera2;

/**
 * Seek state inside an event.
 *
 * @property startMicros the start timestamp of the event in microseconds.
 */
public final class InEvent implements SeekState {
    public final long startMicros;

    public InEvent(long startMicros) {
        this.startMicros = startMicros;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        return other instanceof InEvent && startMicros == ((InEvent) other).startMicros;
    }

    @Override
    public final int hashCode() {
        // Long.hashCode xors the upper and lower 32 bits, so a start of 1 hashes to 1 and equal
        // starts always hash equally.
        return Long.hashCode(startMicros);
    }

    @Override
    public final String toString() {
        return "InEvent(startMicros=" + startMicros + ")";
    }
}
