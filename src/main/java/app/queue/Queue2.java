/*
 * Queue type that adds nothing to BaseQueue's operations.
 */
package app.queue;

public interface Queue2 extends BaseQueue {
}
