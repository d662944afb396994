/*
 * View binding of layout_cyberix_progress_bar, with the names CyberixProgressBar reads: primary is
 * the root row, tertiary the bar, secondary the value text after it and quaternary the icon after
 * that; variant tells the layouts apart, as in the other row bindings.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.progressindicator.LinearProgressIndicator;

public final class LayoutCyberixProgressBarBinding {
    public final LinearLayout primary;
    public final LinearProgressIndicator tertiary;
    public final TextView secondary;
    public final ImageView quaternary;
    public final int variant;

    public LayoutCyberixProgressBarBinding(LinearLayout primary, LinearProgressIndicator tertiary, TextView secondary,
            ImageView quaternary, int variant) {
        this.primary = primary;
        this.tertiary = tertiary;
        this.secondary = secondary;
        this.quaternary = quaternary;
        this.variant = variant;
    }

    public LinearLayout getRoot() {
        return primary;
    }
}
