/*
 * View binding of fragment_custom_device_ir: a custom IR device's action list with its add button,
 * hint and loading spinner.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
 * Binds the custom IR device layout: the actions button, hint text, actions list and loader are
 * resolved once under a FrameLayout root.
 */
public final class FragmentCustomDeviceIrBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final CyberixButton irActionsButton;
    @NonNull
    public final TextView irActionsHint;
    /**
     * A RecyclerView whose adapter and layout manager are not set here; the caller supplies them
     * after binding.
     */
    @NonNull
    public final RecyclerView irActionsRecycler;
    @NonNull
    public final CyberixSpinner loader;

    public FragmentCustomDeviceIrBinding(@NonNull FrameLayout rootView,
            @NonNull CyberixButton irActionsButton,
            @NonNull TextView irActionsHint,
            @NonNull RecyclerView irActionsRecycler,
            @NonNull CyberixSpinner loader) {
        this.rootView = rootView;
        this.irActionsButton = irActionsButton;
        this.irActionsHint = irActionsHint;
        this.irActionsRecycler = irActionsRecycler;
        this.loader = loader;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates into the parent's LayoutParams without attaching, then attaches manually only when
     * attachToParent is true; parent must be non-null in that case, since addView is called on it.
     */
    @NonNull
    public static FragmentCustomDeviceIrBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_custom_device_ir, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the four ids in alphabetical order and throws NullPointerException naming the first
     * absent view's resource; a layout without the loader but with the other three passes three
     * checks and fails on loader.
     */
    @NonNull
    public static FragmentCustomDeviceIrBinding bind(@NonNull View rootView) {
        CyberixButton irActionsButton =
                ViewBindings.findChildViewById(rootView, R.id.irActionsButton);
        if (irActionsButton == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.irActionsButton));
        }
        TextView irActionsHint =
                ViewBindings.findChildViewById(rootView, R.id.irActionsHint);
        if (irActionsHint == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.irActionsHint));
        }
        // Found like any other child; a hidden RecyclerView whose visibility is GONE still exists
        // in the tree and passes this check.
        RecyclerView irActionsRecycler =
                ViewBindings.findChildViewById(rootView, R.id.irActionsRecycler);
        if (irActionsRecycler == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.irActionsRecycler));
        }
        // Checked last, so its absence is reported only when the button, hint and list were all
        // found.
        CyberixSpinner loader =
                ViewBindings.findChildViewById(rootView, R.id.loader);
        if (loader == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.loader));
        }
        // The root must be a FrameLayout or the cast throws ClassCastException; the four found
        // views are passed in constructor order.
        return new FragmentCustomDeviceIrBinding((FrameLayout) rootView,
                irActionsButton,
                irActionsHint,
                irActionsRecycler,
                loader);
    }
}
