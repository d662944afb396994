/*
 * Tests whether a candidate, cast to Integer, equals the stored state by value; every kind gives
 * the same result. For example, state 3 accepts Integer 3 and rejects 4, and a null candidate
 * throws NullPointerException.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import java.util.function.Predicate;

public final class IntegerEqualsPredicate implements Predicate {

    @Override
    public boolean test(Object o) {
        switch (kind) {
            default:
                return ((Integer) o).equals(state);
            case 0:
                return ((Integer) o).equals(state);
        }
    }

    public IntegerEqualsPredicate(int kind, Integer state) {
        this.kind = kind;
        this.state = state;
    }

    public final int kind;

    public final Integer state;
}
