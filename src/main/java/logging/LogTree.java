/*
 * The app's logging front: each call goes to Timber, which hands it to the planted trees. setTag
 * and tag name the next message only, as Timber's tag does.
 */
package logging;

import timber.log.Timber;

public class LogTree {

    public void setTag(String tag) {
        Timber.tag(tag);
    }

    public void tag(String tag) {
        Timber.tag(tag);
    }

    public void debug(String message, Object... args) {
        Timber.d(message, args);
    }

    public void log(String message, Object... args) {
        Timber.d(message, args);
    }

    public void print(String message, Object... args) {
        Timber.d(message, args);
    }

    public void record(String message, Object... args) {
        Timber.d(message, args);
    }

    public void info(String message, Object... args) {
        Timber.i(message, args);
    }

    public void notice(String message, Object... args) {
        Timber.i(message, args);
    }

    public void warn(String message, Object... args) {
        Timber.w(message, args);
    }

    public void warn(Throwable t, String message, Object... args) {
        Timber.w(t, message, args);
    }

    public void w(String message, Object... args) {
        Timber.w(message, args);
    }

    public void error(String message, Object... args) {
        Timber.e(message, args);
    }

    public void error(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }
}
