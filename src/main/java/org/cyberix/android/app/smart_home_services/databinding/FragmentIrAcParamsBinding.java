/*
 * View binding of fragment_ir_ac_params: the air conditioner parameters step of manual IR learning,
 * with its mode, speed and temperature rows and the start button.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixListItem;

/**
 * Binds fragment_ir_ac_params. It has no nested binding, so bind builds it from four direct
 * lookups and a cast of the root.
 */
public final class FragmentIrAcParamsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    /**
     * Field names differ from the layout IDs. modeItem is bound from R.id.paramMode, speedItem
     * from paramSpeed and temperatureItem from paramTemp, so searching the layout for a field name
     * finds nothing.
     */
    @NonNull
    public final CyberixListItem modeItem;
    @NonNull
    public final CyberixListItem speedItem;
    @NonNull
    public final CyberixListItem temperatureItem;
    @NonNull
    public final CyberixButton startLearningButton;

    /**
     * Public, unlike FragmentIrAcBinding's constructor, so code can build this binding from views
     * it already holds, without the null checks that bind performs.
     */
    public FragmentIrAcParamsBinding(@NonNull LinearLayout rootView,
            @NonNull CyberixListItem modeItem,
            @NonNull CyberixListItem speedItem,
            @NonNull CyberixListItem temperatureItem,
            @NonNull CyberixButton startLearningButton) {
        this.rootView = rootView;
        this.modeItem = modeItem;
        this.speedItem = speedItem;
        this.temperatureItem = temperatureItem;
        this.startLearningButton = startLearningButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The view is inflated against parent without being attached, and is added only when
     * attachToParent is true. In that case parent must not be null, or addView throws.
     */
    @NonNull
    public static FragmentIrAcParamsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_ir_ac_params, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentIrAcParamsBinding bind(@NonNull View rootView) {
        // The lookup uses paramMode, not the field name. If the ID is renamed in the layout and
        // not here, bind throws the missing-view error for paramMode.
        CyberixListItem modeItem =
                ViewBindings.findChildViewById(rootView, R.id.paramMode);
        if (modeItem == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.paramMode));
        }
        CyberixListItem speedItem =
                ViewBindings.findChildViewById(rootView, R.id.paramSpeed);
        if (speedItem == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.paramSpeed));
        }
        CyberixListItem temperatureItem =
                ViewBindings.findChildViewById(rootView, R.id.paramTemp);
        if (temperatureItem == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.paramTemp));
        }
        CyberixButton startLearningButton =
                ViewBindings.findChildViewById(rootView, R.id.startLearningButton);
        if (startLearningButton == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.startLearningButton));
        }
        // rootView must be a LinearLayout. The three CyberixListItem arguments share a type, so
        // passing them in a different order than modeItem, speedItem, temperatureItem would
        // compile but mix up the rows.
        return new FragmentIrAcParamsBinding((LinearLayout) rootView,
                modeItem,
                speedItem,
                temperatureItem,
                startLearningButton);
    }
}
