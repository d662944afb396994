/*
 * Wraps an AlertState so that toString yields its text, or "(no content)" when the text is null.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import alerts.AlertState;

public final class ContentWrapper {

    public final AlertState content;

    public ContentWrapper(AlertState content) {
        this.content = content;
    }

    @Override
    public final String toString() {
        String text = (String) this.content.text;
        return text != null ? text.toString() : "(no content)";
    }
}
