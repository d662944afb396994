/*
 * The resolved-target cache's answer for one house, read off the main thread before a switch
 * resolves its target: the stored entry, or null when the house has none.
 */
package app.auth2;

import app.targetcache.ResolvedEntry;

public final class AlertViewModel {
    public final ResolvedEntry entry;

    public AlertViewModel(ResolvedEntry entry) {
        this.entry = entry;
    }
}
