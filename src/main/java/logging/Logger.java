/*
 * Shared logger of the entity and camera code: the same front as Logger3, whose fields and
 * static methods it shares.
 */
package logging;

public final class Logger extends Logger3 {

    private Logger() {
    }
}
