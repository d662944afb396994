/*
 * Seven avatar palettes, each pairing a numeric id with three color resources: initials text,
 * background surface and icon. Callers read the resources through the getters, and getEntries
 * returns all the constants.
 */
package app.ui.widgets;

import org.cyberix.android.app.smart_home_services.R;

public enum AvatarColor {

    /**
     * The ids start at 5, not 0, so each id is its ordinal plus five: GRAY has ordinal 0 and id 5,
     * and PURPLE has ordinal 6 and id 11. Matching by ordinal instead of getId would pick the
     * wrong palette.
     */
    GRAY(5, R.color.color_avatar_text_gray, R.color.color_avatar_bg_surface_gray, R.color.color_avatar_icon_gray),
    BLUE(6, R.color.color_avatar_text_blue, R.color.color_avatar_bg_surface_blue, R.color.color_avatar_icon_blue),
    RED(7, R.color.color_avatar_text_red, R.color.color_avatar_bg_surface_red, R.color.color_avatar_icon_red),
    ORANGE(8, R.color.color_avatar_text_orange, R.color.color_avatar_bg_surface_orange, R.color.color_avatar_icon_orange),
    GREEN(9, R.color.color_avatar_text_green, R.color.color_avatar_bg_surface_green, R.color.color_avatar_icon_green),
    AZURE(10, R.color.color_avatar_text_azure, R.color.color_avatar_bg_surface_azure, R.color.color_avatar_icon_azure),
    PURPLE(11, R.color.color_avatar_text_purple, R.color.color_avatar_bg_surface_purple, R.color.color_avatar_icon_purple);

    private final int id;
    private final int initialsColorRes;
    private final int backgroundColorRes;
    private final int iconColorRes;

    /**
     * The parameter order is id, initials, background, icon. The colors are all ints, so swapping
     * two of them still compiles.
     */
    AvatarColor(int id, int initialsColorRes, int backgroundColorRes, int iconColorRes) {
        this.id = id;
        this.initialsColorRes = initialsColorRes;
        this.backgroundColorRes = backgroundColorRes;
        this.iconColorRes = iconColorRes;
    }

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final int getId() {
        return id;
    }

    public final int getInitialsColorRes() {
        return initialsColorRes;
    }

    public final int getBackgroundColorRes() {
        return backgroundColorRes;
    }

    public final int getIconColorRes() {
        return iconColorRes;
    }

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(AvatarColor.values());
}
