/*
 * Stateless action: every instance equals every other and shares one hash, taken from the constant
 * 50 that toString also shows.
 */
package app.wizard.flow;

import app.helpers.AppHelper;

public final class GoToPlatformConnection extends AppHelper {
    public final boolean equals(Object obj) {
        return this == obj || (obj instanceof GoToPlatformConnection);
    }

    // The minimum progress is always 50.
    public final int hashCode() {
        return Integer.hashCode(50);
    }

    public final String toString() {
        return "GoToPlatformConnection(minProgress=50)";
    }
}
