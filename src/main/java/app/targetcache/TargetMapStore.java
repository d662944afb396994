/*
 * Copies a ResolvedTargetCache's entries into its own HashMap and keeps that cache as its
 * TargetStore backend.
 */
package app.targetcache;

import java.util.HashMap;

public final class TargetMapStore {
    public final HashMap cache;
    public final TargetStore backend;

    public TargetMapStore(ResolvedTargetCache cache) {
        this.cache = new HashMap(cache.getEntries());
        this.backend = cache;
    }
}
