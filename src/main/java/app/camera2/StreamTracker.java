/*
 * Mutable stream tracking fields guarded by a shared lock object, with sequence starting at 1.
 */
package app.camera2;

import kotlin.jvm.functions.Function1;

public final class StreamTracker {
    public final Object lock = new Object();
    public long sequence = 1;
    public long startedAt;
    public boolean active;
    public Function1<Object, Object> listener;

}
