/*
 * Wraps a failure cause for futures and requires it to be non-null. The static block builds one
 * instance at class load and keeps no reference to it.
 */
package app.text2;

import futures.FutureException;

import java.util.Objects;

public final class FailedFuture {
    public final Throwable cause;

    static {
        new FailedFuture(new FutureException("Failure occurred while trying to finish a future.", 1));
    }

    public FailedFuture(final Throwable cause) {
        boolean generateCancellationCauses = AlertIconListener.GENERATE_CANCELLATION_CAUSES;
        // A null cause throws NullPointerException before the field is set.
        Objects.requireNonNull(cause);
        this.cause = cause;
    }
}
