/*
 * Shared empty sequence: dropping any count returns this same instance, and iteration uses a
 * shared empty iterator.
 */
package lazy;

import kotlin.sequences.Sequence;

import java.util.Iterator;

import kotlin.collections.EmptyIterator;

public final class EmptySequence implements Sequence, IndexedSequence {
    public static final EmptySequence INSTANCE = new EmptySequence();

    @Override // lazy.IndexedSequence
    public final Sequence drop(int i) {
        return INSTANCE;
    }

    @Override // lazy.Sequence
    public final Iterator iterator() {
        return EmptyIterator.INSTANCE;
    }
}
