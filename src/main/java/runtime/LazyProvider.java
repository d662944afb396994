/*
 * Supplies a value from a provider that may still be unset, which is marked by the shared
 * unsetMarker instance. attachConsumer hands a provider that is already set straight to the
 * registrar. While the provider is unset, the registrar is chained onto consumer through a kind 0
 * TaggedAction, so all waiting registrars can be reached together. get always delegates to
 * whatever provider is current.
 */
package runtime;

import app.task.listener.TaskListenerRegistrar;
import app.task.listener.ValueSupplier;

import support.SwitchLambda;

public final class LazyProvider implements ValueSupplier
{
    public static final SwitchLambda placeholderFactory;
    public static final com.google.firebase.messaging.j_2 unsetMarker;
    public TaskListenerRegistrar consumer;
    /**
     * Volatile so the unlocked read in attachConsumer sees a provider published by another thread.
     */
    public volatile ValueSupplier provider;
    
    static {
        placeholderFactory = new SwitchLambda(6);
        unsetMarker = new com.google.firebase.messaging.j_2(2);
    }
    
    public LazyProvider(final SwitchLambda consumer, final ValueSupplier provider) {
        this.consumer = consumer;
        this.provider = provider;
    }
    
    public final void attachConsumer(final TaskListenerRegistrar taskListenerRegistrar) {
        final ValueSupplier provider = this.provider;
        final com.google.firebase.messaging.j_2 unsetMarker = LazyProvider.unsetMarker;
        // Fast path without locking once the provider is set.
        if (provider != unsetMarker) {
            taskListenerRegistrar.addOnCompleteListener(provider);
            return;
        }
        ValueSupplier latest;
        ValueSupplier ready;
        // Reads the provider again under the lock, because it may have been set since the first
        // check. The consumer chain is only changed while holding this lock.
        synchronized (this) {
            latest = this.provider;
            if (latest != unsetMarker) {
                ready = latest;
            }
            else {
                final TaskListenerRegistrar previous = this.consumer;
                // Chain the new consumer behind the ones already waiting.
                this.consumer = new TaggedAction(previous, 0, taskListenerRegistrar);
                ready = null;
            }
        }
        // ready is non-null only when the second read found a provider, and the registrar receives
        // it outside the lock.
        if (ready != null) {
            taskListenerRegistrar.addOnCompleteListener(latest);
        }
    }
    
    @Override
    public final Object get() {
        return this.provider.get();
    }
}
