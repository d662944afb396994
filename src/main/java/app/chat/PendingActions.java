/*
 * Process-wide map shared through a static field, keeping entries in insertion order.
 */
package app.chat;

import java.util.LinkedHashMap;

public abstract class PendingActions {
    public static final LinkedHashMap registry = new LinkedHashMap<>();
}
