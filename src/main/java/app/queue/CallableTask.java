/*
 * Callable subtype that adds no methods.
 */
package app.queue;

import java.util.concurrent.Callable;

public interface CallableTask extends Callable {
}
