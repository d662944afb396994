/*
 * A Timber tree that takes each message as priority, tag and the text Timber has formatted (a
 * throwable's stack trace is already part of that text); the app's file logger extends it.
 */
package logging;

import timber.log.Timber;

public abstract class LogSink extends Timber.Tree {

    @Override
    protected final void log(int priority, String tag, String message, Throwable t) {
        log(priority, tag, message);
    }

    public abstract void log(int priority, String tag, String message);
}
