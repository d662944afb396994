/*
 * Cancellation signal that stops a flow once the collector needs no more elements, recording the
 * collector function that raised it and never capturing stack frames.
 */
package flow;

import java.util.concurrent.CancellationException;

import flowapi.SuspendFunction;

public final class AbortFlowException extends CancellationException {
    public transient final Object owner;

    public AbortFlowException(SuspendFunction owner) {
        super("Flow was aborted, no more elements needed");
        this.owner = owner;
    }

    // The exception only signals an early stop, so no stack trace is collected
    @Override
    public final Throwable fillInStackTrace() {
        this.setStackTrace(new StackTraceElement[0]);
        return this;
    }
}
