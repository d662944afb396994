/*
 * AppHelpers implementation that performs the same field updates as ReflectionAtomicHelper, but
 * with plain writes and monitor locks instead of field updaters. Node fields are assigned
 * directly. Each compare-and-set locks the AlertIconListener itself, checks the field by
 * reference, and writes only on a match.
 */
package app.text2;

import app.targetcache.AppHelpers;

public final class SynchronizedAtomicHelper extends AppHelpers {
    @Override
    public final void onPrimaryChange(final AlertClickListener alertClickListener, final AlertClickListener next) {
        // A plain assignment with no lock or fence, matching the relaxed lazySet used in the
        // updater-based helper.
        alertClickListener.next = next;
    }

    @Override
    public final void onThreadChange(final AlertClickListener alertClickListener, final Thread thread) {
        alertClickListener.thread = thread;
    }

    @Override
    public final boolean onCompareDetailed(final AlertIconListener alertIconListener, final ListenerNode listenerNode, final ListenerNode listenerNode2) {
        // All three compare-and-set methods lock the same AlertIconListener, so swaps on one
        // instance cannot interleave.
        synchronized (alertIconListener) {
            if (alertIconListener.listeners != listenerNode) {
                return false;
            }
            alertIconListener.listeners = listenerNode2;
            return true;
        }
    }

    @Override
    public final boolean onCompareValues(final AlertIconListener alertIconListener, final Object o, final Object update) {
        synchronized (alertIconListener) {
            // Compared by reference, so an equal but distinct object counts as a mismatch and
            // returns false.
            if (alertIconListener.value != o) {
                return false;
            }
            alertIconListener.value = update;
            return true;
        }
    }

    @Override
    public final boolean onCompareNodes(final AlertIconListener alertIconListener, final AlertClickListener alertClickListener, final AlertClickListener update) {
        synchronized (alertIconListener) {
            // On a mismatch the waiter head is left unchanged and false is returned.
            if (alertIconListener.waiters != alertClickListener) {
                return false;
            }
            alertIconListener.waiters = update;
            return true;
        }
    }
}
