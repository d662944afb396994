/*
 * View binding of feature_camera_osd_settings: the date and custom text switches, the custom text input in its reveal layout, the save button, the toolbar and its divider.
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
import org.cyberix.android.app.smart_home.ui.view.SlideRevealLayout;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixEditTextInput;
import org.cyberix.android.designapi.CyberixListItem;

/**
 * The custom text input sits inside customTextReveal, which is bound as a separate view next to
 * the enableCustomText and enableDate switch rows.
 */
public final class FeatureCameraOsdSettingsBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final CyberixButton complete;
    /**
     * The text field itself, held apart from the SlideRevealLayout around it.
     */
    @NonNull
    public final CyberixEditTextInput customText;
    @NonNull
    public final SlideRevealLayout customTextReveal;
    @NonNull
    public final CyberixListItem enableCustomText;
    @NonNull
    public final CyberixListItem enableDate;
    /**
     * This toolbar is looked up under R.id.toolbar rather than customToolbar, so this layout's
     * include must carry that ID.
     */
    @NonNull
    public final ToolbarBinding toolbar;
    @NonNull
    public final View toolbarDivider;

    /**
     * The three CyberixListItem-free slots are distinct types, but enableCustomText and enableDate
     * share a type, so swapping those two still compiles. bind passes them in field order.
     */
    public FeatureCameraOsdSettingsBinding(@NonNull LinearLayout rootView, @NonNull CyberixButton complete, @NonNull CyberixEditTextInput customText, @NonNull SlideRevealLayout customTextReveal, @NonNull CyberixListItem enableCustomText, @NonNull CyberixListItem enableDate, @NonNull ToolbarBinding toolbar, @NonNull View toolbarDivider) {
        this.rootView = rootView;
        this.complete = complete;
        this.customText = customText;
        this.customTextReveal = customTextReveal;
        this.enableCustomText = enableCustomText;
        this.enableDate = enableDate;
        this.toolbar = toolbar;
        this.toolbarDivider = toolbarDivider;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Only the three-argument inflate exists here. The root is always inflated detached and
     * attached by hand, and a null parent with attachToParent true throws a NullPointerException.
     */
    @NonNull
    public static FeatureCameraOsdSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.feature_camera_osd_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Seven lookups in field order, each throwing on the first absent child. The cast of the root
     * to LinearLayout happens last, in the constructor call.
     */
    @NonNull
    public static FeatureCameraOsdSettingsBinding bind(@NonNull View rootView) {
        CyberixButton complete = required(rootView, R.id.complete);
        CyberixEditTextInput customText = required(rootView, R.id.customText);
        SlideRevealLayout customTextReveal = required(rootView, R.id.customTextReveal);
        CyberixListItem enableCustomText = required(rootView, R.id.enableCustomText);
        CyberixListItem enableDate = required(rootView, R.id.enableDate);
        // The ID passed is toolbar, not customToolbar. required must find that child before the
        // nested binding is built, so a missing include is reported under this layout's ID.
        ToolbarBinding toolbar = ToolbarBinding.bind(required(rootView, R.id.toolbar));
        View toolbarDivider = required(rootView, R.id.toolbarDivider);
        return new FeatureCameraOsdSettingsBinding((LinearLayout) rootView, complete, customText, customTextReveal, enableCustomText, enableDate, toolbar, toolbarDivider);
    }

    /**
     * The result type is inferred from the caller's variable, so a child of the wrong class fails
     * with ClassCastException in bind. An absent child fails here with its resource name in the
     * message.
     */
    private static <T extends View> T required(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
