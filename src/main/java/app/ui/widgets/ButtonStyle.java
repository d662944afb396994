/*
 * Each button style bundles four resource ids: a background drawable, a text color selector, an
 * icon color selector and a progress color. The enum stores only the ids, and callers read them
 * through the getters and resolve them against the app's resources. Every ghost variant uses the
 * same button_background_ghost drawable and differs from the others only in its colors.
 */
package app.ui.widgets;

import org.cyberix.android.app.smart_home_services.R;

public enum ButtonStyle {
    BRAND(
            R.drawable.button_background_brand,
            R.color.cyberix_button_selector_text_brand,
            R.color.cyberix_button_selector_icon_brand,
            R.color.icon_brand_on_bg_accent
    ),
    BRAND_GHOST(
            R.drawable.button_background_ghost,
            R.color.cyberix_button_selector_text_brand_ghost,
            R.color.cyberix_button_selector_icon_brand_ghost,
            R.color.icon_brand
    ),
    /**
     * BASE and BASE_GHOST use the same progress color, R.color.icon.
     */
    BASE(
            R.drawable.button_background_base,
            R.color.cyberix_button_selector_text_base,
            R.color.cyberix_button_selector_icon_base,
            R.color.icon
    ),
    BASE_GHOST(
            R.drawable.button_background_ghost,
            R.color.cyberix_button_selector_text_base_ghost,
            R.color.cyberix_button_selector_icon_base_ghost,
            R.color.icon
    ),
    /**
     * CRITICAL uses the same progress color as BRAND, icon_brand_on_bg_accent.
     */
    CRITICAL(
            R.drawable.button_background_critical,
            R.color.cyberix_button_selector_text_critical,
            R.color.cyberix_button_selector_icon_critical,
            R.color.icon_brand_on_bg_accent
    ),
    CRITICAL_GHOST(
            R.drawable.button_background_ghost,
            R.color.cyberix_button_selector_text_crit_ghost,
            R.color.cyberix_button_selector_icon_crit_ghost,
            R.color.icon_critical
    ),
    SUCCESS(
            R.drawable.button_background_success,
            R.color.cyberix_button_selector_text_success,
            R.color.cyberix_button_selector_icon_success,
            R.color.icon_success_on_bg_accent
    ),
    SUCCESS_GHOST(
            R.drawable.button_background_ghost,
            R.color.cyberix_button_selector_text_success_ghost,
            R.color.cyberix_button_selector_icon_success_ghost,
            R.color.icon_success
    );
    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
    /**
     * Despite its name, this field holds a drawable resource id, not a color.
     */
    private final int backgroundColor;
    private final int textColor;
    private final int iconColor;
    private final int progressColor;

    /**
     * The arguments are positional: background, text, icon, progress. All four are plain ints, so
     * a swapped pair still compiles.
     */
    ButtonStyle(int backgroundColor, int textColor, int iconColor, int progressColor) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.iconColor = iconColor;
        this.progressColor = progressColor;

    }
    public final int getBackgroundColor() {return backgroundColor;}
    public final int getTextColor() {return textColor;}
    public final int getIconColor() {return iconColor;}
    public final int getProgressColor() {return progressColor;}
}
