/*
 * View binding of fragment_ir_learned_commands: the learned IR commands list with its add and save
 * buttons.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;

/**
 * Typed references to the learned IR commands screen: a RecyclerView of commands between an add
 * button and a save button. bind, directly or through inflate, ensures all three exist; the public
 * constructor does not.
 */
public final class FragmentIrLearnedCommandsBinding implements ViewBinding {
    /**
     * Top FrameLayout, private and handed out through getRoot.
     */
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final CyberixButton addCommandButton;
    @NonNull
    public final RecyclerView irActionsRecycler;
    @NonNull
    public final CyberixButton saveIrButton;

    /**
     * Stores the three views and the root as given, with no checks.
     */
    public FragmentIrLearnedCommandsBinding(@NonNull FrameLayout rootView,
            @NonNull CyberixButton addCommandButton,
            @NonNull RecyclerView irActionsRecycler,
            @NonNull CyberixButton saveIrButton) {
        this.rootView = rootView;
        this.addCommandButton = addCommandButton;
        this.irActionsRecycler = irActionsRecycler;
        this.saveIrButton = saveIrButton;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentIrLearnedCommandsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // False makes the inflater return the layout root rather than parent, while parent still
        // shapes the root's layout params; attaching is done below only on request.
        View root = inflater.inflate(R.layout.fragment_ir_learned_commands, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentIrLearnedCommandsBinding bind(@NonNull View rootView) {
        CyberixButton addCommandButton =
                ViewBindings.findChildViewById(rootView, R.id.addCommandButton);
        if (addCommandButton == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.addCommandButton));
        }
        RecyclerView irActionsRecycler =
                ViewBindings.findChildViewById(rootView, R.id.irActionsRecycler);
        if (irActionsRecycler == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.irActionsRecycler));
        }
        CyberixButton saveIrButton =
                ViewBindings.findChildViewById(rootView, R.id.saveIrButton);
        if (saveIrButton == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.saveIrButton));
        }
        // The root must be a FrameLayout; any other type throws ClassCastException at this cast.
        return new FragmentIrLearnedCommandsBinding((FrameLayout) rootView,
                addCommandButton,
                irActionsRecycler,
                saveIrButton);
    }
}
