/*
 * Static argument checks that throw on a failed check, plus shared checker and codec instances
 * built once when the class loads.
 */
package app.factory.args;

import io.reactivex.functions.BiPredicate;


import app.eventing.EventHandler;


public abstract class Preconditions {
    public static final BiPredicate<Object, Object> EQUAL_CHECKER = Preconditions::equal;
    public static final EventHandler EMPTY_ACTION = new EventHandler(7);
    public static final EventHandler ENCODER_UTF8 = new EventHandler(8);

    public static boolean equal(Object first, Object second) {
        // Returns true for two nulls or the same reference. If only first is null the result is
        // false, and equals is never called on null.
        return first == second || (first != null && first.equals(second));
    }

    public static void checkNotNull(Object obj, String str) {
        if (obj == null) {
            throw new NullPointerException(str);
        }
    }

    public static void checkPositive(int value, String str) {
        // Zero and negatives fail. For example, str "count" and value 0 give the message "count >
        // 0 required but it was 0".
        if (value <= 0) {
            throw new IllegalArgumentException(str + " > 0 required but it was " + value);
        }
    }
}
