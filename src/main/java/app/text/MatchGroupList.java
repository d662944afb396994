/*
 * Exposes the groups of the matcher's current match as a read-only list of strings. Each read goes
 * straight to the matcher, so the list always reflects the matcher's current state.
 */
package app.text;

import kotlin.collections.AbstractList;

public final class MatchGroupList extends AbstractList {
    public final AlertClickListener matcher;

    public MatchGroupList(AlertClickListener alertClickListener) {
        super();
        this.matcher = alertClickListener;
    }

    @Override // kotlin.collections.AbstractList
    public final boolean contains(Object obj) {
        // Non-String arguments are rejected here before the base class searches, so they never
        // reach string comparison.
        if (!(obj instanceof String)) {
            return false;
        }
        return super.contains((String) obj);
    }

    // Group 0 (the whole match) plus every capturing group.
    @Override // kotlin.collections.AbstractList
    public final int getSize() {
        return this.matcher.regexMatcher.groupCount() + 1;
    }

    @Override // kotlin.collections.AbstractList
    public final Object get(int index) {
        // A group that captured nothing comes back as null. It is turned into an empty string so
        // the list never holds null.
        String group = this.matcher.regexMatcher.group(index);
        return group != null ? group : "";
    }

    @Override // kotlin.collections.AbstractList
    public final int indexOf(Object obj) {
        if (!(obj instanceof String)) {
            return -1;
        }
        return super.indexOf((String) obj);
    }

    @Override // kotlin.collections.AbstractList
    public final int lastIndexOf(Object obj) {
        if (!(obj instanceof String)) {
            return -1;
        }
        return super.lastIndexOf((String) obj);
    }
}
