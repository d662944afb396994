/*
 * One entry of a step picker menu: its title (set from a string resource), icon resource and item
 * type, which the step navigator switches on.
 */
package menu;

import android.content.Context;

public final class MenuItemBuilder {
    public final Context context;
    public CharSequence title;
    public int iconRes;
    public int itemType;

    public MenuItemBuilder(Context context) {
        this.context = context;
    }

    public void setTitle(int titleRes) {
        this.title = context.getString(titleRes);
    }
}
