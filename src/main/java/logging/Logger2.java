/*
 * A LogTree with the extra call forms some callers use: a throwable first (w, warnWithCause,
 * errorWithCause, logError, exception, severe, e), the short d and i, or
 * logDebug/logFormat/trace/verbose/logFine for debug and verbose output.
 */
package logging;

import timber.log.Timber;

public class Logger2 extends LogTree {

    /**
     * With no message, Timber makes the throwable's stack trace the whole text; the static
     * Logger3.log(Throwable) ends here, so that throwable is logged at debug priority.
     */
    public void debug(Throwable t) {
        Timber.d(t);
    }

    /**
     * The static Logger3.logWarning(Throwable) ends here.
     */
    public void warn(Throwable t) {
        Timber.w(t);
    }

    /**
     * The static Logger3.error, logError, logException, logFailure, report and logThrowable that
     * take only a throwable all end here.
     */
    public void error(Throwable t) {
        Timber.e(t);
    }

    /**
     * The same Timber.d call as LogTree's debug, log, print and record.
     */
    public void d(String message, Object... args) {
        Timber.d(message, args);
    }

    public void i(String message, Object... args) {
        Timber.i(message, args);
    }

    public void e(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }

    /**
     * Priority VERBOSE, one below debug; logFine and trace make the same call.
     */
    public void verbose(String message, Object... args) {
        Timber.v(message, args);
    }

    public void logFine(String message, Object... args) {
        Timber.v(message, args);
    }

    /**
     * logInfo and logEvent make the same Timber.i call as LogTree's info and notice.
     */
    public void logInfo(String message, Object... args) {
        Timber.i(message, args);
    }

    public void logEvent(String message, Object... args) {
        Timber.i(message, args);
    }

    public void logWarning(String message, Object... args) {
        Timber.w(message, args);
    }

    /**
     * severe is error priority, not a level of its own.
     */
    public void severe(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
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

    /**
     * Overloaded with the message-less form below, as exception is.
     */
    public void logError(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }

    public void logError(Throwable t) {
        Timber.e(t);
    }

    public void exception(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }

    public void exception(Throwable t) {
        Timber.e(t);
    }

    /**
     * Overloads LogTree.w(String, Object...) with a leading throwable.
     */
    public void w(Throwable t, String message, Object... args) {
        Timber.w(t, message, args);
    }

    /**
     * Unlike the static Logger3.logException, which takes only a throwable, this one takes a
     * message too.
     */
    public void logException(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }
}
