/*
 * View binding of layout_cyberix_button, with the names CyberixButton reads: host and primary are
 * the left and right icons, label the button row, secondary its text, tertiary the loading
 * spinner and container the root (the same row as label).
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.cyberix.android.designapi.CyberixSpinner;

public final class LayoutCyberixButtonBinding {
    public final LinearLayout container;
    public final ImageView host;
    public final ImageView primary;
    public final LinearLayout label;
    public final TextView secondary;
    public final CyberixSpinner tertiary;

    public LayoutCyberixButtonBinding(LinearLayout container, ImageView host, ImageView primary, LinearLayout label,
            TextView secondary, CyberixSpinner tertiary) {
        this.container = container;
        this.host = host;
        this.primary = primary;
        this.label = label;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    public View getRoot() {
        return container;
    }
}
