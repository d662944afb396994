/*
 * The app's one logger over Timber. Its fields (INSTANCE, instance, logger, log, tree, TREE,
 * shared, DEFAULT, Logger2) all hold the same Logger2; the static methods log through it.
 * logging.Logger is the same front under another name.
 */
package logging;

public class Logger3 {

    /**
     * Created when the class loads. Every field below is this same object, so a tag set through
     * any of them names the next message sent through any other.
     */
    public static final Logger2 INSTANCE = new Logger2();

    public static final Logger2 instance = INSTANCE;

    public static final Logger2 logger = INSTANCE;

    public static final Logger2 log = INSTANCE;

    public static final Logger2 tree = INSTANCE;

    public static final Logger2 TREE = INSTANCE;

    public static final Logger2 shared = INSTANCE;

    public static final Logger2 DEFAULT = INSTANCE;

    /**
     * A field that bears its type's name; in an expression such as Logger3.Logger2 the name means
     * this field.
     */
    public static final Logger2 Logger2 = INSTANCE;

    /**
     * Package-private, so logging.Logger can extend this class while code in other packages can't
     * create one.
     */
    Logger3() {
    }

    /**
     * Timber keeps the tag per thread, so the tag call and the log call it names must run on the
     * same thread.
     */
    public static void tag(String tag) {
        INSTANCE.tag(tag);
    }

    public static void d(String message, Object... args) {
        INSTANCE.debug(message, args);
    }

    public static void debug(String message, Object... args) {
        INSTANCE.debug(message, args);
    }

    public static void log(String message, Object... args) {
        INSTANCE.debug(message, args);
    }

    /**
     * Logged at debug priority, not as an error.
     */
    public static void log(Throwable t) {
        INSTANCE.debug(t);
    }

    public static void i(String message, Object... args) {
        INSTANCE.info(message, args);
    }

    public static void info(String message, Object... args) {
        INSTANCE.info(message, args);
    }

    public static void w(String message, Object... args) {
        INSTANCE.warn(message, args);
    }

    public static void warn(String message, Object... args) {
        INSTANCE.warn(message, args);
    }

    public static void warn(Throwable t, String message, Object... args) {
        INSTANCE.warn(t, message, args);
    }

    /**
     * Takes only a throwable, unlike Logger2's instance logWarning, which takes a format string.
     */
    public static void logWarning(Throwable t) {
        INSTANCE.warn(t);
    }

    public static void e(String message, Object... args) {
        INSTANCE.error(message, args);
    }

    public static void error(String message, Object... args) {
        INSTANCE.error(message, args);
    }

    public static void error(Throwable t, String message, Object... args) {
        INSTANCE.error(t, message, args);
    }

    /**
     * This and the five methods below it make the same message-less Timber.e call.
     */
    public static void error(Throwable t) {
        INSTANCE.error(t);
    }

    public static void logError(Throwable t) {
        INSTANCE.error(t);
    }

    public static void logException(Throwable t) {
        INSTANCE.error(t);
    }

    public static void logFailure(Throwable t) {
        INSTANCE.error(t);
    }

    public static void report(Throwable t) {
        INSTANCE.error(t);
    }

    public static void logThrowable(Throwable t) {
        INSTANCE.error(t);
    }
}
