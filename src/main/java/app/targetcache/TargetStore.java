/*
 * Entry storage: getEntries returns a Map and putEntries takes a HashMap.
 */
package app.targetcache;

import java.util.HashMap;
import java.util.Map;

public interface TargetStore {
    Map<String, ResolvedEntry> getEntries();

    void putEntries(HashMap<String, ResolvedEntry> hashMap);
}
