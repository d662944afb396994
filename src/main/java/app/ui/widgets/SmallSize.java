/*
 * Size marker whose getSize returns 1. Every SmallSize equals every other and all share one fixed
 * hash, so a second instance made through the implicit public constructor still behaves like
 * INSTANCE.
 */
package app.ui.widgets;

public final class SmallSize implements Sizeable {
    public static final SmallSize INSTANCE = new SmallSize();

    @Override
    public final int getSize() {
        return ORDINAL;
    }

    @Override
    public final String toString() {
        return "Small";
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SmallSize)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -1759600015;
    }

    private static final int ORDINAL = 1;
}
