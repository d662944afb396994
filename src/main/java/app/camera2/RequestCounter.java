/*
 * Counter that starts at zero and checks request ids against its current value.
 */
package app.camera2;

import java.util.concurrent.atomic.AtomicInteger;

/** A latest-wins request counter. */
public final class RequestCounter {

    public final AtomicInteger counter;

    public RequestCounter() {
        this.counter = new AtomicInteger(0);
    }

    /** Whether a response is a superseded one. */
    public final boolean isStale(int requestId) {
        // Any mismatch counts as stale: id 3 while the counter reads 4 returns true, and only an
        // exact match returns false.
        return requestId != this.counter.get();
    }
}
