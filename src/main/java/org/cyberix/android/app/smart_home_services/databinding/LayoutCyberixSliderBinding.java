/*
 * View binding of layout_cyberix_slider, with the names CyberixSlider reads: primary is the root
 * row, label the slider, secondary and tertiary the prefix and suffix texts and host the title;
 * variant tells the layouts apart, as in the other row bindings.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.slider.Slider;

public final class LayoutCyberixSliderBinding {
    public final LinearLayout root;
    public final LinearLayout primary;
    public final Slider label;
    public final TextView secondary;
    public final TextView tertiary;
    public final TextView host;
    public final int variant;

    public LayoutCyberixSliderBinding(LinearLayout root, LinearLayout primary, Slider label, TextView secondary,
            TextView tertiary, TextView host, int variant) {
        this.root = root;
        this.primary = primary;
        this.label = label;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.host = host;
        this.variant = variant;
    }

    public LinearLayout getRoot() {
        return root;
    }
}
