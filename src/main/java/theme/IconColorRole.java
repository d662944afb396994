/*
 * Icon color roles, each tied to a color resource id given at declaration. The list of all three
 * entries is built once, at class load.
 */
package theme;

import app.common.snackbar.AppUtils;
import app.serialization.EnumEntries;
import org.cyberix.android.app.smart_home_services.R;

public enum IconColorRole {
    BRAND(R.color.icon_brand),
    DEFAULT(R.color.icon),
    ACCENT(R.color.icon_brand_on_bg_accent);

    private static final EnumEntries entries = AppUtils.enumEntries(values());

    private final int color;

    IconColorRole(int i) {
        this.color = i;
    }
}
