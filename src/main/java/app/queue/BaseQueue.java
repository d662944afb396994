/*
 * Minimal queue contract: offer, poll, clear and an emptiness check.
 */
package app.queue;

public interface BaseQueue {
    void clear();

    boolean isEmpty();

    boolean offer(Object obj);

    Object poll();
}
