/*
 * AppHelpers implementation that updates AlertIconListener and AlertClickListener fields without
 * locks, through AtomicReferenceFieldUpdaters supplied by the caller. The waiter node's thread and
 * next fields are written with lazySet. The waiter list head, the listener list head and the value
 * field are changed by compare-and-set, which returns true only if the field held the expected
 * reference at the moment of the swap. SynchronizedAtomicHelper offers the same operations using
 * locks.
 */
package app.text2;

import app.targetcache.AppHelpers;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class ReflectionAtomicHelper extends AppHelpers {
    /**
     * Each updater is bound to one field of one class, and all must be created against the
     * matching fields for these methods to touch the right state.
     */
    public final AtomicReferenceFieldUpdater<AlertClickListener, Thread> waiterThreadUpdater;
    public final AtomicReferenceFieldUpdater<AlertClickListener, AlertClickListener> waiterNextUpdater;
    public final AtomicReferenceFieldUpdater<AlertIconListener, AlertClickListener> waiterHeadUpdater;
    public final AtomicReferenceFieldUpdater<AlertIconListener, ListenerNode> listenersUpdater;
    public final AtomicReferenceFieldUpdater<AlertIconListener, Object> valueUpdater;

    public ReflectionAtomicHelper(final AtomicReferenceFieldUpdater<AlertClickListener, Thread> waiterThreadUpdater, final AtomicReferenceFieldUpdater<AlertClickListener, AlertClickListener> waiterNextUpdater, final AtomicReferenceFieldUpdater<AlertIconListener, AlertClickListener> waiterHeadUpdater, final AtomicReferenceFieldUpdater<AlertIconListener, ListenerNode> listenersUpdater, final AtomicReferenceFieldUpdater<AlertIconListener, Object> valueUpdater) {
        this.waiterThreadUpdater = waiterThreadUpdater;
        this.waiterNextUpdater = waiterNextUpdater;
        this.waiterHeadUpdater = waiterHeadUpdater;
        this.listenersUpdater = listenersUpdater;
        this.valueUpdater = valueUpdater;
    }

    @Override
    public final void onPrimaryChange(final AlertClickListener alertClickListener, final AlertClickListener next) {
        // lazySet is an ordered store without a full fence, so it is cheaper than a volatile write
        // but may become visible to other threads later.
        this.waiterNextUpdater.lazySet(alertClickListener, next);
    }

    @Override
    public final void onThreadChange(final AlertClickListener alertClickListener, final Thread newValue) {
        this.waiterThreadUpdater.lazySet(alertClickListener, newValue);
    }

    @Override
    public final boolean onCompareDetailed(final AlertIconListener alertIconListener, final ListenerNode compareTo, final ListenerNode update) {
        // Retries only while the field still holds compareTo and returns false once another value
        // is seen. For example, if the field holds A and compareTo is A, the result is true; if it
        // holds B, the result is false.
        while (!this.listenersUpdater.compareAndSet(alertIconListener, compareTo, update)) {
            if (this.listenersUpdater.get(alertIconListener) != compareTo) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean onCompareValues(final AlertIconListener alertIconListener, final Object compareTo, final Object update) {
        // Same retry rule as the listener swap, applied to the value field. References are
        // compared by identity, not equals.
        while (!this.valueUpdater.compareAndSet(alertIconListener, compareTo, update)) {
            if (this.valueUpdater.get(alertIconListener) != compareTo) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean onCompareNodes(final AlertIconListener alertIconListener, final AlertClickListener compareTo, final AlertClickListener update) {
        // Same retry rule, applied to the head of the waiter list.
        while (!this.waiterHeadUpdater.compareAndSet(alertIconListener, compareTo, update)) {
            if (this.waiterHeadUpdater.get(alertIconListener) != compareTo) {
                return false;
            }
        }
        return true;
    }
}
