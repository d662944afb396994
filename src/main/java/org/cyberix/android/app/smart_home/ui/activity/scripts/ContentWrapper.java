/*
 * Wraps a menu item so that toString yields its text, or "(no content)" when the text is null.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import menu.MenuItemBuilder;

public final class ContentWrapper {

    public final MenuItemBuilder content;

    public ContentWrapper(MenuItemBuilder content) {
        this.content = content;
    }

    @Override
    public final String toString() {
        String text = (String) this.content.title;
        return text != null ? text.toString() : "(no content)";
    }
}
