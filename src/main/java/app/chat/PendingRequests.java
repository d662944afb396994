/*
 * Shared static map whose iteration order matches insertion order.
 */
package app.chat;

import java.util.LinkedHashMap;

public abstract class PendingRequests {
    public static final LinkedHashMap registry = new LinkedHashMap<>();
}
