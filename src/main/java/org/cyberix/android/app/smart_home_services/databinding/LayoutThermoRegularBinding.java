/*
 * View binding of layout_thermo_regular (CyberixThermoRegularView): the arc scale with its value,
 * the range labels, the minus and plus buttons, the heat status button and label, and the power
 * button.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.cyberix.android.app.smart_home.ui.view.arcseekbar.ArcSeekBar;
import org.cyberix.android.app.smart_home.ui.view.ir_views.actionButton.BasicButton;
import org.cyberix.android.app.smart_home_services.R;

/**
 * Binds the thermostat control's nine child views; bind checks them one by one in nested order,
 * and only a fully found set reaches the private constructor.
 */
public final class LayoutThermoRegularBinding implements ViewBinding {
    /**
     * Private, so callers reach the root only through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ArcSeekBar seekBar;
    @NonNull
    public final TextView valueLabel;
    @NonNull
    public final TextView minValueLabel;
    @NonNull
    public final TextView maxValueLabel;
    @NonNull
    public final ImageView minusButton;
    @NonNull
    public final ImageView plusButton;
    @NonNull
    public final BasicButton btnStatus;
    @NonNull
    public final TextView statusLabel;
    @NonNull
    public final BasicButton powerButton;

    /**
     * Private: instances come only from bind, which has already checked that every argument is
     * non-null.
     */
    private LayoutThermoRegularBinding(@NonNull LinearLayout rootView, @NonNull ArcSeekBar seekBar,
            @NonNull TextView valueLabel, @NonNull TextView minValueLabel, @NonNull TextView maxValueLabel,
            @NonNull ImageView minusButton, @NonNull ImageView plusButton, @NonNull BasicButton btnStatus,
            @NonNull TextView statusLabel, @NonNull BasicButton powerButton) {
        this.rootView = rootView;
        this.seekBar = seekBar;
        this.valueLabel = valueLabel;
        this.minValueLabel = minValueLabel;
        this.maxValueLabel = maxValueLabel;
        this.minusButton = minusButton;
        this.plusButton = plusButton;
        this.btnStatus = btnStatus;
        this.statusLabel = statusLabel;
        this.powerButton = powerButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The only inflate here, with no parent-less overload. attachToRoot stays false so inflate
     * returns the control's root, which is added to parent by hand when attachToParent is true;
     * that case needs a non-null parent.
     */
    @NonNull
    public static LayoutThermoRegularBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_thermo_regular, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutThermoRegularBinding bind(@NonNull View rootView) {
        // id always holds the id being looked up, so when a lookup returns null, control falls out
        // of the nesting with id still naming that view.
        int id = R.id.seekBar;
        // The generic result is cast to ArcSeekBar at this assignment, so a view of another class
        // under this id throws ClassCastException here rather than reaching the null check.
        ArcSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
        if (seekBar != null) {
            id = R.id.valueLabel;
            TextView valueLabel = ViewBindings.findChildViewById(rootView, id);
            if (valueLabel != null) {
                id = R.id.minValueLabel;
                TextView minValueLabel = ViewBindings.findChildViewById(rootView, id);
                if (minValueLabel != null) {
                    id = R.id.maxValueLabel;
                    TextView maxValueLabel = ViewBindings.findChildViewById(rootView, id);
                    if (maxValueLabel != null) {
                        id = R.id.minusButton;
                        ImageView minusButton = ViewBindings.findChildViewById(rootView, id);
                        if (minusButton != null) {
                            id = R.id.plusButton;
                            ImageView plusButton = ViewBindings.findChildViewById(rootView, id);
                            if (plusButton != null) {
                                // Lookups go in the order the fields are declared, so the first
                                // missing view in that order is the one reported.
                                id = R.id.btnStatus;
                                BasicButton btnStatus = ViewBindings.findChildViewById(rootView, id);
                                if (btnStatus != null) {
                                    id = R.id.statusLabel;
                                    TextView statusLabel = ViewBindings.findChildViewById(rootView, id);
                                    if (statusLabel != null) {
                                        id = R.id.powerButton;
                                        BasicButton powerButton = ViewBindings.findChildViewById(rootView, id);
                                        if (powerButton != null) {
                                            // Reached only when all nine lookups succeed; the cast
                                            // throws ClassCastException if rootView is not a
                                            // LinearLayout.
                                            return new LayoutThermoRegularBinding((LinearLayout) rootView, seekBar,
                                                    valueLabel, minValueLabel, maxValueLabel, minusButton, plusButton,
                                                    btnStatus, statusLabel, powerButton);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached after any failed lookup. For example, if seekBar and valueLabel are found but
        // minValueLabel is not, id is R.id.minValueLabel and the message ends with that id's full
        // resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
