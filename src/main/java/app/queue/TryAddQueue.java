/*
 * Queue contract that is also a stream subscriber, with a tryAdd that reports whether the item was
 * accepted.
 */
package app.queue;

import app.reactive.StreamSubscriber;

public interface TryAddQueue extends StreamSubscriber {
    boolean tryAdd(Object obj);
}
