/*
 * View binding of fragment_ir_set_command2: the pointing step of manual IR learning, with its air
 * conditioner hint, summary and help button.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixBanner;

/**
 * Binds the two required children of a LinearLayout-rooted layout: acHint, a CyberixBanner, and
 * setCommandSummary, a TextView.
 */
public final class FragmentIrSetCommand2Binding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final CyberixBanner acHint;
    @NonNull
    public final TextView setCommandSummary;

    /**
     * Takes views that were already found and checks nothing, so a caller using it directly must
     * keep the non-null rule itself.
     */
    public FragmentIrSetCommand2Binding(@NonNull LinearLayout rootView,
            @NonNull CyberixBanner acHint,
            @NonNull TextView setCommandSummary) {
        this.rootView = rootView;
        this.acHint = acHint;
        this.setCommandSummary = setCommandSummary;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentIrSetCommand2Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // A given parent only supplies layout params, because attachToRoot is false. The addView
        // below does the attaching and would throw NullPointerException for a null parent.
        View root = inflater.inflate(R.layout.fragment_ir_set_command2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentIrSetCommand2Binding bind(@NonNull View rootView) {
        // acHint is looked up before setCommandSummary, so if both are missing only acHint is
        // reported.
        CyberixBanner acHint =
                ViewBindings.findChildViewById(rootView, R.id.acHint);
        if (acHint == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.acHint));
        }
        TextView setCommandSummary =
                ViewBindings.findChildViewById(rootView, R.id.setCommandSummary);
        if (setCommandSummary == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.setCommandSummary));
        }
        // Throws ClassCastException unless the layout's root is a LinearLayout.
        return new FragmentIrSetCommand2Binding((LinearLayout) rootView,
                acHint,
                setCommandSummary);
    }
}
