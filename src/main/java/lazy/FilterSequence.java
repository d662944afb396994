/*
 * Lazy view over another sequence whose iterator keeps only elements for which the predicate
 * returns sendWhen; passing false keeps the rejected ones instead.
 */
package lazy;

import kotlin.sequences.Sequence;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;

public final class FilterSequence implements Sequence {
    public final Sequence sequence;
    public final Function1 predicate;
    public final boolean sendWhen;

    public FilterSequence(Sequence sequence, boolean sendWhen, Function1 predicate) {
        this.sequence = sequence;
        this.sendWhen = sendWhen;
        this.predicate = predicate;
    }

    @Override // lazy.Sequence
    public final Iterator iterator() {
        return new FilterIterator(this);
    }
}
