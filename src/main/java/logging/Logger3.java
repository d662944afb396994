/*
 * Shared logger of the dashboard, house entities and WebRTC audio; INSTANCE, instance and logger
 * are one Logger2 over Timber.
 */
package logging;

public final class Logger3 {

    public static final Logger2 INSTANCE = new Logger2();

    public static final Logger2 instance = INSTANCE;

    public static final Logger2 logger = INSTANCE;

    private Logger3() {
    }
}
