/*
 * Callback wrapper that runs the wrapped action once per invoke and returns Unit, holding an
 * index alongside it.
 */
package app.chat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Invokes the wrapped action whatever its index is. */
public final class IndexedAction implements Function0<Unit> {
    public final int index;
    public final Function0<?> action;

    public IndexedAction(int index, Function0<?> control) {
        this.index = index;
        this.action = control;
    }

    @Override
    public final Unit invoke() {
        int localIndex = this.index;
        Function0<?> action = this.action;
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

        // The action's own return value is dropped; callers always receive Unit.
        return Unit.INSTANCE;
    }
}
