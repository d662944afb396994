/*
 * Static map shared by the whole process; iteration follows insertion order.
 */
package app.chat;

import java.util.LinkedHashMap;

public abstract class PendingResults {
    public static final LinkedHashMap registry = new LinkedHashMap<>();
}
