/*
 * Lazy sequence whose transformType decides how function is applied to the source. Type 0 yields
 * source elements while function returns true and stops at the first false. Any other value yields
 * function's result for every element.
 */
package lazy;

import kotlin.sequences.Sequence;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;

public final class MapSequence implements Sequence {
    public final int transformType;
    public final Sequence sequence;
    public final Function1 function;

    public MapSequence(Sequence sequence, Function1 function1, int i) {
        this.transformType = i;
        this.sequence = sequence;
        this.function = function1;
    }

    @Override // lazy.Sequence
    public final Iterator iterator() {
        switch (transformType) {
            case 0:
                return new FilterIterator(this);
            default:
                return new MapIterator(this);
        }
    }
}
