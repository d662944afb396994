/*
 * Makes a source iterable by kind. Kind 0 wraps a CharSequence in a new AlertState on every call,
 * and any other kind hands back the source Iterable's own iterator.
 */
package app.text;

import java.util.Iterator;

import kotlin.sequences.Sequence;

public final class IterableWrapper implements Sequence {
    public final int kind;
    public final Object source;

    @Override // kotlin.sequences.Sequence
    public final Iterator iterator() {
        switch (this.kind) {
            case 0:
                return new AlertState((CharSequence) this.source);
            default:
                return ((Iterable) this.source).iterator();
        }
    }

    public IterableWrapper(int kind, Object obj) {
        this.kind = kind;
        this.source = obj;
    }
}
