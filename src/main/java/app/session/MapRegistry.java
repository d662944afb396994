/*
 * Holds one static LinkedHashMap, shared by all callers and iterated in insertion order.
 */
package app.session;

import java.util.LinkedHashMap;

public final class MapRegistry {

  public static final LinkedHashMap cache = new LinkedHashMap<>();
}
