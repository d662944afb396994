/*
 * Forwards body bytes to the connection's sink without any framing. Each write is range-checked
 * against the buffer. close writes nothing; it only detaches the timeout and sets the connection
 * state to 3.
 */
package app.http.sink;

import okio.segmented.Buffer2;
import app.io.DataSink;
import app.io.DelegatingTimeout;
import app.io.IoTimeout;
import app.util.RangeChecks;

public final class FixedLengthSink implements DataSink {
    public final HttpConnection connection;
    public boolean closed;
    public final DelegatingTimeout timeout;

    public FixedLengthSink(HttpConnection connection) {
        this.connection = connection;
        this.timeout = new DelegatingTimeout(connection.sink.timeout());
    }

    @Override
    public final IoTimeout timeout() {
        return this.timeout;
    }

    @Override
    public final void flush() {
        if (this.closed) {
            return;
        }
        this.connection.sink.flush();
    }

    @Override
    public final void write(Buffer2 buffer2, long j) {
        if (this.closed) {
            throw new IllegalStateException("closed");
        }
        // Checks that j bytes from offset 0 fit within buffer2.size before any byte is forwarded.
        RangeChecks.checkOffsetAndCount(buffer2.size, 0L, j);
        this.connection.sink.write(buffer2, j);
    }

    @Override
    public final void close() {
        if (this.closed) {
            return;
        }
        // Unlike the chunked sink, close emits no terminator. It marks the sink closed, clears the
        // deadline and timeout through the detached delegate, and updates the state.
        this.closed = true;
        DelegatingTimeout delegatingTimeout = this.timeout;
        IoTimeout oldDelegate = delegatingTimeout.delegate;
        delegatingTimeout.delegate = IoTimeout.NONE;
        oldDelegate.clearDeadline();
        oldDelegate.clearTimeout();
        this.connection.state = 3;
    }
}
