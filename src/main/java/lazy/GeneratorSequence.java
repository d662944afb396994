/*
 * Stores a Function0 seed function and a Function1 next function; every call to iterator builds a
 * new GeneratorIterator from this sequence, so each traversal gets its own iterator object.
 */
package lazy;

import kotlin.sequences.Sequence;

import java.util.Iterator;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class GeneratorSequence implements Sequence {
    public final Function0 seedFunction;
    public final Function1 nextFunction;

    public GeneratorSequence(Function0 function0, Function1 function1) {
        this.seedFunction = function0;
        this.nextFunction = function1;
    }

    @Override // lazy.Sequence
    public final Iterator iterator() {
        return new GeneratorIterator(this);
    }
}
