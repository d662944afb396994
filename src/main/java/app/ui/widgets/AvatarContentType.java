/*
 * Two avatar content kinds with ids 0 and 1; getEntries makes the $ENTRIES field public.
 */
package app.ui.widgets;

public enum AvatarContentType {

    INITIALS(0),
    ICON(1);

    private final int id;

    AvatarContentType(int id) { this.id = id; }

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final int getId() {
        return id;
    }

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(AvatarContentType.values());
}
