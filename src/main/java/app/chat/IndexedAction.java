/*
 * Callback wrapper that runs the wrapped action once per invoke and returns jg.o_2.a, holding an
 * index alongside it.
 */
package app.chat;

/** Invokes the wrapped action whatever its index is. */
public final class IndexedAction implements xg.a_2 {
    public final int index;
    public final xg.a_2 action;

    public IndexedAction(int index, xg.a_2 control) {
        this.index = index;
        this.action = control;
    }

    @Override
    public final Object invoke() {
        int localIndex = this.index;
        xg.a_2 action = this.action;
        // Every branch, default included, calls action.invoke() exactly once, so any index, even a
        // negative one, gives the same effect.
        switch (localIndex) {
            case 0 -> action.invoke();
            case 1 -> action.invoke();
            case 2 -> action.invoke();
            case 3 -> action.invoke();
            case 4 -> action.invoke();
            case 5 -> action.invoke();
            case 6 -> action.invoke();
            case 7 -> action.invoke();
            case 8 -> action.invoke();
            default -> action.invoke();
        }

        // The action's own return value is dropped; callers always receive jg.o_2.a.
        return jg.o_2.a;
    }
}
