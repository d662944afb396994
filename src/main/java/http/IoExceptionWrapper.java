/*
 * Unchecked exception wrapping an IOException. firstException never changes, while lastException
 * starts equal to it and can be reassigned.
 */
package http;

import java.io.IOException;

public final class IoExceptionWrapper extends RuntimeException {
    public final IOException firstException;
    public IOException lastException;

    public IoExceptionWrapper(IOException iOException) {
        super(iOException);
        this.firstException = iOException;
        this.lastException = iOException;
    }
}
