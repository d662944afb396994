/*
 * Six color roles, each pairing a text color resource with an icon color resource, which the
 * getters return.
 */
package app.ui.widgets;

import org.cyberix.android.app.smart_home_services.R;

public enum ColorRole {
    DEFAULT(R.color.text_secondary, R.color.icon_secondary),
    BRAND(R.color.text_brand, R.color.icon_brand),
    WARNING(R.color.text_warning, R.color.icon_warning),
    CRITICAL(R.color.text_critical, R.color.icon_critical),
    SUCCESS(R.color.text_success, R.color.icon_success),
    INFO(R.color.text_info, R.color.icon_info);

    private final int textColor;
    private final int iconColor;
    ColorRole(int textColor, int iconColor) {
        this.textColor = textColor;
        this.iconColor = iconColor;
    }
    /**
     * ColorRoleCompanion.findByOrdinal scans the entries returned here.
     */
    public static kotlin.enums.EnumEntries getEntries() { return $ENTRIES; }
    public final int getTextColor() { return textColor; }
    public final int getIconColor() { return iconColor; }

    /**
     * Companion finds constants by ordinal, so reordering them changes what each number resolves
     * to; ordinal 3 resolves to CRITICAL.
     */
    public static final ColorRoleCompanion Companion = new ColorRoleCompanion();

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(ColorRole.values());

    public static ColorRole findByOrdinal(int ordinal) {
        return ColorRoleCompanion.findByOrdinal(ordinal);
    }
}
