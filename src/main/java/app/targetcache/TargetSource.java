/*
 * Three target sources; ENTRIES holds values() passed through EnumEntriesKt.enumEntries.
 */
package app.targetcache;

public enum TargetSource {
    CLOUD,
    LOCAL_CENTER,
    RESOLVE_LOCAL_HOUSE;

    private static final kotlin.enums.EnumEntries ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
