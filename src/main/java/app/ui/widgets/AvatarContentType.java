/*
 * Two avatar content kinds with ids 0 and 1; getEntries makes the $ENTRIES field public.
 */
package app.ui.widgets;

public enum AvatarContentType {

    INITIALS(0),
    ICON(1);

    private final int id;

    AvatarContentType(int id) { this.id = id; }

    public static qg.a_2 getEntries() {
        return $ENTRIES;
    }

    public final int getId() {
        return id;
    }

    private static final qg.a_2 $ENTRIES = ab.b_2.p(AvatarContentType.values());
}
