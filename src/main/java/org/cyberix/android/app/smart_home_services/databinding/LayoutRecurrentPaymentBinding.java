/*
 * View binding of layout_recurrent_payment: the automatic payment row of the payment details sheet,
 * with its checkbox, title and daily cost line.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixCheckbox;

/**
 * There is no inflate; bind wraps an already inflated row.
 */
public final class LayoutRecurrentPaymentBinding {
    public final ConstraintLayout rootView;
    public final CyberixCheckbox checkbox;
    public final TextView title;
    public final TextView dailyCost;

    public LayoutRecurrentPaymentBinding(ConstraintLayout rootView, CyberixCheckbox checkbox, TextView title,
            TextView dailyCost) {
        this.rootView = rootView;
        this.checkbox = checkbox;
        this.title = title;
        this.dailyCost = dailyCost;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static LayoutRecurrentPaymentBinding bind(View view) {
        // The layout ids differ from the field names: recurrentCheckbox becomes checkbox,
        // recurrentTitle becomes title, and recurrentDailyCost becomes dailyCost. findViewById
        // returns null for an absent id and nothing checks it, so any of the three may be null.
        return new LayoutRecurrentPaymentBinding((ConstraintLayout) view, view.findViewById(R.id.recurrentCheckbox),
                view.findViewById(R.id.recurrentTitle), view.findViewById(R.id.recurrentDailyCost));
    }
}
