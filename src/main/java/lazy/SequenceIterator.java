/*
 * Iterates read-only over one of three sources chosen by kind. Kind 0 walks a wrapped iterator
 * after lazily skipping elements, kind 1 reads a DayOfWeekValues by position, and any other kind
 * reads an IndexedCollection by position. hasNext and next both branch on kind and share index,
 * which counts skips down or positions up. remove always throws.
 */
package lazy;

import java.util.Iterator;
import java.util.NoSuchElementException;

import collections.DayOfWeekValues;
import containers.IndexedCollection;
import kotlin.jvm.internal.markers.KMappedMarker;

public class SequenceIterator implements Iterator, KMappedMarker {
    // Elements still to skip for kind 0, the next position otherwise
    public int index;
    public final int kind;
    public final Object source;

    /**
     * index keeps its default of 0 here, so the positional kinds start at the first element.
     */
    public SequenceIterator(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    /**
     * Takes a fresh iterator of skipSource.sequence and only records the count; nothing is skipped
     * until the first hasNext or next.
     */
    public SequenceIterator(SkipSource skipSource) {
        this.kind = 0;
        this.source = skipSource.sequence.iterator();
        this.index = skipSource.count;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        int i = this.kind;
        Object obj = this.source;
        switch (i) {
            case 0:
                Iterator it = (Iterator) obj;
                // With count 2 over a, b, c, d, this loop consumes a and b, leaves index at 0 and
                // returns true; later calls skip nothing. A source shorter than the count simply
                // runs out and yields false.
                while (this.index > 0 && it.hasNext()) {
                    it.next();
                    this.index--;
                }
                return it.hasNext();
            case 1:
                return this.index < ((DayOfWeekValues) obj).getSize();
            default:
                return this.index < ((IndexedCollection) obj).size();
        }
    }

    @Override // java.util.Iterator
    public final Object next() {
        int i = this.kind;
        Object obj = this.source;
        switch (i) {
            case 0:
                Iterator it = (Iterator) obj;
                while (this.index > 0 && it.hasNext()) {
                    it.next();
                    this.index--;
                }
                return it.next();
            case 1:
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                DayOfWeekValues dayOfWeekValues = (DayOfWeekValues) obj;
                // Post-increment: the element at the current position is returned, then index
                // advances, so the first call returns get(0).
                int i2 = this.index;
                this.index = i2 + 1;
                return dayOfWeekValues.get(i2);
            default:
                IndexedCollection indexedCollection = (IndexedCollection) obj;
                int i3 = this.index;
                this.index = i3 + 1;
                return indexedCollection.get(i3);
        }
    }

    @Override // java.util.Iterator
    public final void remove() {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            case 1:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            default:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }
}
