/*
 * Extends the base queue with integer lookup by position through getItem.
 */
package app.queue;

public interface IndexedQueue extends BaseQueue {
    int getItem(int i);
}
