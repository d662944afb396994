/*
 * Abstract test of an EditorMode state, paired with the continuations subscribed to it.
 */
package flow;

import coroutine.Continuation;

public abstract class Selector2 {
    public abstract boolean accepts(final EditorMode state);

    public abstract Continuation[] getSubscribers(final EditorMode state);

}
