/*
 * Combines an indexed queue with Disposable so that it can be released.
 */
package app.queue;

import app.disposable.Disposable;

public interface ReadableIndexedQueue extends IndexedQueue, Disposable {
}
