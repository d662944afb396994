/*
 * Writes a body onto the connection's buffered sink using HTTP chunked transfer encoding. Each
 * write becomes one chunk. close emits the terminating chunk, detaches the timeout and sets the
 * connection state to 3.
 */
package app.http.sink;

import okio.segmented.Buffer2;
import app.io.BufferedDataSink;
import app.io.DataSink;
import app.io.DelegatingTimeout;
import app.io.IoTimeout;

public final class ChunkedSink implements DataSink {
    public final HttpConnection connection;
    public boolean closed;
    public final DelegatingTimeout timeout;

    public ChunkedSink(HttpConnection connection) {
        this.connection = connection;
        this.timeout = new DelegatingTimeout(connection.sink.timeout());
    }

    @Override
    public final IoTimeout timeout() {
        return this.timeout;
    }

    @Override
    public final synchronized void flush() {
        if (this.closed) {
            return;
        }
        this.connection.sink.flush();
    }

    @Override
    public final void write(Buffer2 buffer2, long j) {
        BufferedDataSink sink = this.connection.sink;
        if (this.closed) {
            throw new IllegalStateException("closed");
        }
        // A zero-length write is skipped, because an empty chunk would mark the end of the body.
        if (j == 0) {
            return;
        }
        // Each chunk is framed as hex size, CRLF, data, CRLF; writing 26 bytes produces "1a",
        // CRLF, the 26 bytes, then CRLF.
        sink.writeHexadecimalUnsignedLong(j);
        sink.writeUtf8("\r\n");
        sink.write(buffer2, j);
        sink.writeUtf8("\r\n");
    }

    @Override
    public final synchronized void close() {
        if (this.closed) {
            return;
        }
        this.closed = true;
        // The zero-size chunk and empty trailer end the body. Because closed is set first, a
        // second close writes nothing.
        this.connection.sink.writeUtf8("0\r\n\r\n");
        DelegatingTimeout delegatingTimeout = this.timeout;
        IoTimeout oldDelegate = delegatingTimeout.delegate;
        // The wrapper now points at IoTimeout.NONE, and the old delegate's deadline and timeout
        // are cleared so that they stop applying to the connection's sink.
        delegatingTimeout.delegate = IoTimeout.NONE;
        oldDelegate.clearDeadline();
        oldDelegate.clearTimeout();
        this.connection.state = 3;
    }
}
