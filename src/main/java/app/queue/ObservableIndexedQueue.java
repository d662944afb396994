/*
 * An indexed queue that also acts as an upstream subscription.
 */
package app.queue;

import app.upstream.UpstreamSubscription;

public interface ObservableIndexedQueue extends IndexedQueue, UpstreamSubscription {
}
