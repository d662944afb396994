/*
 * Lazy iterator with one element of lookahead, serving two kinds. Kind 0 filters a FilterSequence,
 * keeping each element whose predicate result equals sendWhen. Kind 1 yields elements of a
 * MapSequence while its function returns true and stops for good at the first false. hasNext fills
 * nextItem through the matching find method and next hands it out, so the two can be called in any
 * order.
 */
package lazy;

import java.util.Iterator;
import kotlin.sequences.Sequence;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.markers.KMappedMarker;

public final class FilterIterator implements Iterator, KMappedMarker {
    // -1: not yet computed, 0: no more elements, 1: nextItem holds the next element
    public int nextState;
    public final int kind;
    public Object nextItem;
    public final Sequence sequence;
    public final Iterator iterator;

    public FilterIterator(FilterSequence filterSequence) {
        this.kind = 0;
        this.sequence = filterSequence;
        this.iterator = filterSequence.sequence.iterator();
        this.nextState = -1;
    }

    public FilterIterator(MapSequence mapSequence) {
        this.kind = 1;
        this.sequence = mapSequence;
        this.iterator = mapSequence.sequence.iterator();
        this.nextState = -1;
    }

    /**
     * Scans forward, consuming rejected elements, until one whose predicate result equals
     * sendWhen. With sendWhen false the rejected ones are kept: over 1, 2, 3 with an is-even
     * predicate it yields 1 and 3. The predicate must return a non-null Boolean.
     */
    public void findNextNegated() {
        FilterSequence filterSequence = (FilterSequence) this.sequence;
        while (true) {
            Iterator it = this.iterator;
            if (!it.hasNext()) {
                break;
            }
            Object next = it.next();
            if (((Boolean) filterSequence.predicate.invoke(next)).booleanValue() == filterSequence.sendWhen) {
                this.nextItem = next;
                this.nextState = 1;
                return;
            }
        }
        this.nextState = 0;
    }

    /**
     * Examines exactly one element. A false result sets state 0, and only state -1 triggers
     * another look, so the iterator stays exhausted; the failing element is consumed and never
     * returned.
     */
    public void findNextMatching() {
        Iterator it = this.iterator;
        if (it.hasNext()) {
            Object next = it.next();
            if (((Boolean) ((MapSequence) this.sequence).function.invoke(next)).booleanValue()) {
                this.nextState = 1;
                this.nextItem = next;
                return;
            }
        }
        this.nextState = 0;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        int i = this.kind;
        int i2 = this.nextState;
        switch (i) {
            case 0:
                // Only the unknown state triggers a search, so repeated hasNext calls don't
                // advance the source.
                if (i2 == -1) {
                    findNextNegated();
                }
                return this.nextState == 1;
            default:
                if (i2 == -1) {
                    findNextMatching();
                }
                return this.nextState == 1;
        }
    }

    @Override // java.util.Iterator
    public final Object next() {
        switch (this.kind) {
            case 0:
                if (this.nextState == -1) {
                    findNextNegated();
                }
                if (this.nextState == 0) {
                    throw new NoSuchElementException();
                }
                Object obj = this.nextItem;
                // Clearing nextItem drops the reference to the returned element, and state -1
                // makes the following call fetch afresh.
                this.nextItem = null;
                this.nextState = -1;
                return obj;
            default:
                if (this.nextState == -1) {
                    findNextMatching();
                }
                if (this.nextState == 0) {
                    throw new NoSuchElementException();
                }
                Object obj2 = this.nextItem;
                this.nextItem = null;
                this.nextState = -1;
                return obj2;
        }
    }

    @Override // java.util.Iterator
    public final void remove() {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            default:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }
}
