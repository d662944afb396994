/*
 * Shared logger of the audio playback and context-switch code.
 */
package logging;

public final class Logs {

    public static final Logger2 logger = Logger3.INSTANCE;

    private Logs() {
    }
}
