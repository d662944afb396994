/*
 * An IntPredicate that accepts an int when it lies in any of eight half-open ranges, checked in
 * sequence. Each lower bound is inclusive and each upper bound exclusive.
 */
package app.ui.widgets;

import java.util.function.IntPredicate;

public final class EmojiPredicate implements IntPredicate {
    @Override
    public final boolean test(int value) {
        if (128512 <= value && value < 128592) {
            return true;
        }
        if (127744 <= value && value < 128512) {
            return true;
        }
        if (128640 <= value && value < 128768) {
            return true;
        }
        // This range and the next one adjoin, so together they accept 9728 through 10175 and
        // reject 10176. The first two checks likewise cover 127744 through 128591 together.
        if (9728 <= value && value < 9984) {
            return true;
        }
        if (9984 <= value && value < 10176) {
            return true;
        }
        if (129280 <= value && value < 129536) {
            return true;
        }
        if (129648 <= value && value < 129792) {
            return true;
        }
        return 127462 <= value && value < 127488;
    }
}
