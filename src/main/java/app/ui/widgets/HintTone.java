/*
 * Colour of a list item's hint: the secondary text colour, or the critical or success colour.
 */
package app.ui.widgets;

import org.cyberix.android.app.smart_home_services.R;

public enum HintTone {
    DEFAULT(R.color.text_secondary),
    CRITICAL(R.color.text_critical),
    SUCCESS(R.color.text_success);

    private final int colorRes;

    HintTone(int colorRes) {
        this.colorRes = colorRes;
    }

    public final int colorRes() {
        return colorRes;
    }
}
