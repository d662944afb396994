/*
 * Looks up a ColorRole by ordinal with a linear scan of ColorRole.getEntries().
 */
package app.ui.widgets;

import java.util.Iterator;

/**
 * Utility methods for working with enums.
 */
public final class ColorRoleCompanion {
    public static ColorRole findByOrdinal(int ordinal) {
        Object obj;
        Iterator iterator = ColorRole.getEntries().iterator();
        while (true) {
            if (!iterator.hasNext()) {
                obj = null;
                break;
            }
            Object next = iterator.next();
            if (((ColorRole) next).ordinal() == ordinal) {
                obj = next;
                break;
            }
        }
        // Returns null when no constant matches: findByOrdinal(2) gives WARNING, while -1 or 6
        // gives null.
        return (ColorRole) obj;
    }
}
