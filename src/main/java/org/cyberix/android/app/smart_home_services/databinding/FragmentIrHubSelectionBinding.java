/*
 * View binding of fragment_ir_hub_selection: the IR wizard's controller list with its title, hint,
 * loading spinner and next button.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixSpinner;

/**
 * Typed references to the IR wizard's controller selection views: a list, title, hint, spinner and
 * button. The constructor is private, so instances exist only through inflate or bind, and each
 * one has passed every lookup check.
 */
public final class FragmentIrHubSelectionBinding implements ViewBinding {
    /**
     * Root LinearLayout, exposed only through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final CyberixButton button;
    @NonNull
    public final TextView hint;
    @NonNull
    public final RecyclerView list;
    @NonNull
    public final CyberixSpinner spinner;
    @NonNull
    public final TextView title;

    /**
     * Private, so no caller can build a binding with unchecked views; bind is the only place that
     * calls it.
     */
    private FragmentIrHubSelectionBinding(@NonNull LinearLayout rootView,
            @NonNull CyberixButton button,
            @NonNull TextView hint,
            @NonNull RecyclerView list,
            @NonNull CyberixSpinner spinner,
            @NonNull TextView title) {
        this.rootView = rootView;
        this.button = button;
        this.hint = hint;
        this.list = list;
        this.spinner = spinner;
        this.title = title;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentIrHubSelectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentIrHubSelectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With false, the inflater returns the layout root itself rather than parent, so bind gets
        // the view it expects; attaching is done by hand below.
        View root = inflater.inflate(R.layout.fragment_ir_hub_selection, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentIrHubSelectionBinding bind(@NonNull View rootView) {
        CyberixButton button =
                ViewBindings.findChildViewById(rootView, R.id.button);
        if (button == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.button));
        }
        TextView hint =
                ViewBindings.findChildViewById(rootView, R.id.hint);
        if (hint == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.hint));
        }
        RecyclerView list =
                ViewBindings.findChildViewById(rootView, R.id.list);
        if (list == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.list));
        }
        CyberixSpinner spinner =
                ViewBindings.findChildViewById(rootView, R.id.spinner);
        if (spinner == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.spinner));
        }
        TextView title =
                ViewBindings.findChildViewById(rootView, R.id.title);
        if (title == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.title));
        }
        // The cast requires the root to be a LinearLayout; any other type throws
        // ClassCastException here.
        return new FragmentIrHubSelectionBinding((LinearLayout) rootView,
                button,
                hint,
                list,
                spinner,
                title);
    }
}
