/*
 * Iterator behind a MapSequence with a nonzero transformType. hasNext delegates to the source
 * iterator, and next passes the source's next element through function, one element per call;
 * remove always throws.
 */
package lazy;

import java.util.Iterator;

import kotlin.jvm.internal.markers.KMappedMarker;

public final class MapIterator implements Iterator, KMappedMarker {
    public final Iterator iterator;
    public final MapSequence sequence;

    public MapIterator(MapSequence mapSequence) {
        this.sequence = mapSequence;
        this.iterator = mapSequence.sequence.iterator();
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        return this.iterator.hasNext();
    }

    @Override // java.util.Iterator
    public final Object next() {
        return this.sequence.function.invoke(this.iterator.next());
    }

    @Override // java.util.Iterator
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
