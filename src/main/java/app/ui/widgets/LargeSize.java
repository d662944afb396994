/*
 * Size marker whose getSize returns 4. Every LargeSize equals every other and all share one fixed
 * hash, so a second instance made through the implicit public constructor still behaves like
 * INSTANCE.
 */
package app.ui.widgets;

public final class LargeSize implements Sizeable {
    public static final LargeSize INSTANCE = new LargeSize();

    @Override
    public final int getSize() {
        return ORDINAL;
    }

    @Override
    public final String toString() {
        return "Large";
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LargeSize)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -1766405979;
    }

    private static final int ORDINAL = 4;
}
