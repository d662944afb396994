/*
 * View binding of layout_cyberix_ir_button_on_off: the pressable root row with the power icon and
 * its label.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.cyberix.android.app.smart_home_services.R;

/**
 * Wraps an inflated layout_cyberix_ir_button_on_off row, finding its icon and label by ID in the
 * private constructor that inflate calls.
 */
public final class LayoutCyberixIrButtonOnOffBinding {
    public final LinearLayout rootView;
    public final ImageView icon;
    public final TextView text;

    private LayoutCyberixIrButtonOnOffBinding(View view) {
        // Needs a LinearLayout root; any other type throws ClassCastException.
        rootView = (LinearLayout) view;
        icon = view.findViewById(R.id.icon);
        text = view.findViewById(R.id.text);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static LayoutCyberixIrButtonOnOffBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // Inflated without attaching, so the root view is returned and can be bound. attach true
        // then adds it to parent, which must not be null.
        View view = inflater.inflate(R.layout.layout_cyberix_ir_button_on_off, parent, false);
        if (attach) {
            parent.addView(view);
        }
        return new LayoutCyberixIrButtonOnOffBinding(view);
    }
}
