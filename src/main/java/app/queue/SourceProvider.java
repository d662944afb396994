/*
 * Supplies the Observable that serves as the source for consumers.
 */
package app.queue;

import app.reactive.Observable;

public interface SourceProvider {
    Observable getSource();
}
