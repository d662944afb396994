/*
 * One iterator with two modes chosen by the constructor. It walks either a read-only Object array
 * or a ViewGroup's children, and the children mode supports removal. Field b is the cursor holding
 * the next index to return.
 */
package kotlin.jvm.internal;

import android.view.View;
import android.view.ViewGroup;

import java.util.Iterator;
import java.util.NoSuchElementException;
import collections.IteratorMarker;

public final class b_2
implements Iterator,
IteratorMarker {
    public int b;
    // 0: iterates an array, 1: iterates the children of a ViewGroup
    public final int a;
    public final Object c;

    public b_2(Object[] array) {
        this.a = 0;
        m_2.e(array, "array");
        this.c = array;
    }

    @Override
    public boolean hasNext() {
        switch (this.a) {
            case 0:
                return this.b < ((Object[]) this.c).length;
            default:
                // The child count is reread on every call, so removals are reflected.
                return this.b < ((ViewGroup) this.c).getChildCount();
        }
    }

    @Override
    public Object next() {
        switch (this.a) {
            case 0:
                try {
                    return ((Object[]) this.c)[this.b++];
                }
                catch (ArrayIndexOutOfBoundsException e) {
                    // Undoes the increment so a failed next leaves the cursor unchanged.
                    --this.b;
                    throw new NoSuchElementException(e.getMessage());
                }
            default: {
                View child = ((ViewGroup) this.c).getChildAt(this.b++);
                // getChildAt gives null for an out-of-range index.
                if (child == null) {
                    throw new IndexOutOfBoundsException();
                }
                return child;
            }
        }
    }

    @Override
    public void remove() {
        switch (this.a) {
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            default:
                ((ViewGroup) this.c).removeViewAt(--this.b);
                return;
        }
    }

    public b_2(ViewGroup group) {
        this.a = 1;
        this.c = group;
    }
}
