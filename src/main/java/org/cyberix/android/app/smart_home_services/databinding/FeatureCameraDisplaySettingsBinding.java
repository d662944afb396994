/*
 * View binding of feature_camera_display_settings: the anti-flicker list, the highlight, backlight and DWDR controls with their dividers, the save button and the toolbar.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import org.cyberix.android.app.smart_home.ui.view.SlideRevealLayout;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixListItem;
import org.cyberix.android.designapi.CyberixSlider;

/**
 * Every field is final and set once, so an instance stays tied to the one view tree it was bound
 * to. If the layout is inflated again, a new binding is needed.
 */
public final class FeatureCameraDisplaySettingsBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final RecyclerView antiFlickerRecycler;
    @NonNull
    public final CyberixSlider backlight;
    /**
     * This is a nested binding rather than a view. It is built by ToolbarBinding.bind from the
     * child found under the customToolbar ID.
     */
    @NonNull
    public final ToolbarBinding customToolbar;
    @NonNull
    public final View dividerBacklight;
    @NonNull
    public final View dividerDwdr;
    @NonNull
    public final View dividerHighlight;
    @NonNull
    public final CyberixListItem dwdrState;
    @NonNull
    public final CyberixSlider dwdrStrength;
    /**
     * The container around the DWDR strength slider, held as its own field apart from
     * dwdrStrength.
     */
    @NonNull
    public final SlideRevealLayout dwdrStrengthReveal;
    @NonNull
    public final CyberixSlider highlight;
    @NonNull
    public final CyberixButton saveAction;
    @NonNull
    public final View toolbarDivider;

    /**
     * Assigns the references without checking them. Only bind guarantees that each one was
     * actually found in the tree.
     */
    public FeatureCameraDisplaySettingsBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView antiFlickerRecycler, @NonNull CyberixSlider backlight, @NonNull ToolbarBinding customToolbar, @NonNull View dividerBacklight, @NonNull View dividerDwdr, @NonNull View dividerHighlight, @NonNull CyberixListItem dwdrState, @NonNull CyberixSlider dwdrStrength, @NonNull SlideRevealLayout dwdrStrengthReveal, @NonNull CyberixSlider highlight, @NonNull CyberixButton saveAction, @NonNull View toolbarDivider) {
        this.rootView = rootView;
        this.antiFlickerRecycler = antiFlickerRecycler;
        this.backlight = backlight;
        this.customToolbar = customToolbar;
        this.dividerBacklight = dividerBacklight;
        this.dividerDwdr = dividerDwdr;
        this.dividerHighlight = dividerHighlight;
        this.dwdrState = dwdrState;
        this.dwdrStrength = dwdrStrength;
        this.dwdrStrengthReveal = dwdrStrengthReveal;
        this.highlight = highlight;
        this.saveAction = saveAction;
        this.toolbarDivider = toolbarDivider;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Always inflates with attachToParent false and adds the root itself afterwards, so bind
     * receives the layout's own root rather than parent. Passing true with a null parent throws a
     * NullPointerException at addView.
     */
    @NonNull
    public static FeatureCameraDisplaySettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.feature_camera_display_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each child by ID in field order and stops at the first one that is absent. The cast
     * of rootView to ConstraintLayout runs only after all lookups succeed, and it throws
     * ClassCastException if the root is of another type.
     */
    @NonNull
    public static FeatureCameraDisplaySettingsBinding bind(@NonNull View rootView) {
        RecyclerView antiFlickerRecycler = required(rootView, R.id.antiFlickerRecycler);
        CyberixSlider backlight = required(rootView, R.id.backlight);
        // The toolbar child must be found before ToolbarBinding.bind runs, so a missing include is
        // reported under this layout's customToolbar ID instead of failing inside the nested
        // binding.
        ToolbarBinding customToolbar = ToolbarBinding.bind(required(rootView, R.id.customToolbar));
        View dividerBacklight = required(rootView, R.id.dividerBacklight);
        View dividerDwdr = required(rootView, R.id.dividerDwdr);
        View dividerHighlight = required(rootView, R.id.dividerHighlight);
        CyberixListItem dwdrState = required(rootView, R.id.dwdrState);
        CyberixSlider dwdrStrength = required(rootView, R.id.dwdrStrength);
        SlideRevealLayout dwdrStrengthReveal = required(rootView, R.id.dwdrStrengthReveal);
        CyberixSlider highlight = required(rootView, R.id.highlight);
        CyberixButton saveAction = required(rootView, R.id.saveAction);
        View toolbarDivider = required(rootView, R.id.toolbarDivider);
        return new FeatureCameraDisplaySettingsBinding((ConstraintLayout) rootView, antiFlickerRecycler, backlight, customToolbar, dividerBacklight, dividerDwdr, dividerHighlight, dwdrState, dwdrStrength, dwdrStrengthReveal, highlight, saveAction, toolbarDivider);
    }

    /**
     * T is inferred from the assignment target in bind, so the result of findChildViewById is cast
     * unchecked. A child of the wrong class therefore fails with ClassCastException at the
     * assignment in bind, not inside this method.
     */
    private static <T extends View> T required(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            // getResourceName turns the int ID into its resource name, so a missing saveAction is
            // reported by a name ending in id/saveAction rather than by a bare number.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
