/*
 * Shared logger of the entity and camera code; INSTANCE, logger and tree are one Logger2 over
 * Timber.
 */
package logging;

import timber.log.Timber;

public final class Logger {

    public static final Logger2 INSTANCE = new Logger2();

    public static final Logger2 logger = INSTANCE;

    public static final Logger2 tree = INSTANCE;

    private Logger() {
    }

    /** Logs a debug message, formatted with its arguments */
    public static void log(String message, Object... args) {
        Timber.d(message, args);
    }

    /** Logs a caught throwable as an error */
    public static void logThrowable(Throwable t) {
        Timber.e(t);
    }
}
