/*
 * A LogTree with the extra call forms some callers use: a throwable first (warnWithCause,
 * errorWithCause, logError, exception), or log/logDebug/logFormat/trace for debug output.
 */
package logging;

import timber.log.Timber;

public class Logger2 extends LogTree {

    public void debug(Throwable t) {
        Timber.d(t);
    }

    public void logDebug(String message, Object... args) {
        Timber.d(message, args);
    }

    public void logFormat(String message, Object... args) {
        Timber.d(message, args);
    }

    public void trace(String message, Object... args) {
        Timber.v(message, args);
    }

    public void warnWithCause(Throwable t, String message, Object... args) {
        Timber.w(t, message, args);
    }

    public void errorWithCause(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }

    public void logError(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }

    public void exception(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }
}
