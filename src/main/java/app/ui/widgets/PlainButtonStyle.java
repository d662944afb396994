/*
 * Six plain-button color styles, each pairing an icon color resource with a text color resource of
 * the same tone, read through getIconColor and getTextColor.
 */
package app.ui.widgets;

import app.common.snackbar.AppUtils;
import app.serialization.EnumEntries;
import org.cyberix.android.app.smart_home_services.R;

public enum PlainButtonStyle {
    /**
     * Both values are color resource ids, not resolved colors, so callers must resolve them
     * through Resources before drawing.
     */
    BRAND(R.color.icon_color_button_plain_brand, R.color.text_color_button_plain_brand),
    CRITICAL(R.color.icon_color_button_plain_critical, R.color.text_color_button_plain_critical),
    SUCCESS(R.color.icon_color_button_plain_success, R.color.text_color_button_plain_success),
    WARNING(R.color.icon_color_button_plain_warning, R.color.text_color_button_plain_warning),
    INFO(R.color.icon_color_button_plain_info, R.color.text_color_button_plain_info),
    DEFAULT(R.color.icon_color_button_plain_default, R.color.text_color_button_plain_default);

    private static final EnumEntries $ENTRIES = AppUtils.enumEntries(values());

    private final int iconColor;
    private final int textColor;

    PlainButtonStyle(int iconColor, int textColor) {
        this.iconColor = iconColor;
        this.textColor = textColor;
    }

    public final int getIconColor() {
        return this.iconColor;
    }

    public final int getTextColor() {
        return this.textColor;
    }
}
