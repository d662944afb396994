/*
 * Shared logger of the dashboard and house entities; INSTANCE and instance are one Logger2 over
 * Timber.
 */
package logging;

public final class Logger3 {

    public static final Logger2 INSTANCE = new Logger2();

    public static final Logger2 instance = INSTANCE;

    private Logger3() {
    }
}
