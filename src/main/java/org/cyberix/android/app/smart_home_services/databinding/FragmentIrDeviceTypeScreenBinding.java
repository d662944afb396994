/*
 * View binding of fragment_ir_device_type_screen: the IR wizard's device type list (TV, TV box,
 * projector, air conditioner, manual learning) with its banner and loading spinner.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixBanner;
import org.cyberix.android.designapi.CyberixListItem;
import org.cyberix.android.designapi.CyberixSpinner;

/**
 * Binds fragment_ir_device_type_screen. bind fills all seven fields from required lookups and
 * casts the root to NestedScrollView.
 */
public final class FragmentIrDeviceTypeScreenBinding implements ViewBinding {
    /**
     * Private, so callers reach the NestedScrollView only through getRoot. All other fields are
     * public.
     */
    @NonNull
    private final NestedScrollView rootView;
    @NonNull
    public final CyberixListItem conditioner;
    @NonNull
    public final CyberixSpinner loadProgressBar;
    @NonNull
    public final CyberixListItem manual;
    @NonNull
    public final CyberixListItem projector;
    /**
     * A CyberixBanner, not a list item. It is required like the rest, so the layout must contain a
     * view with this ID even when the banner is not shown.
     */
    @NonNull
    public final CyberixBanner promoteIrAdvancedContainer;
    @NonNull
    public final CyberixListItem tv;
    @NonNull
    public final CyberixListItem tvbox;

    /**
     * Public constructor with no checks of its own. The non-null guarantee holds only for
     * instances built by bind.
     */
    public FragmentIrDeviceTypeScreenBinding(@NonNull NestedScrollView rootView,
            @NonNull CyberixListItem conditioner,
            @NonNull CyberixSpinner loadProgressBar,
            @NonNull CyberixListItem manual,
            @NonNull CyberixListItem projector,
            @NonNull CyberixBanner promoteIrAdvancedContainer,
            @NonNull CyberixListItem tv,
            @NonNull CyberixListItem tvbox) {
        this.rootView = rootView;
        this.conditioner = conditioner;
        this.loadProgressBar = loadProgressBar;
        this.manual = manual;
        this.projector = projector;
        this.promoteIrAdvancedContainer = promoteIrAdvancedContainer;
        this.tv = tv;
        this.tvbox = tvbox;
    }

    /**
     * Returns the NestedScrollView given to the constructor. When built through bind, this is the
     * same object that was passed in as rootView.
     */
    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    /**
     * Shortcut for the case with no parent. It passes null and false, so the root is inflated
     * without parent layout parameters and is never attached.
     */
    @NonNull
    public static FragmentIrDeviceTypeScreenBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing false together with null keeps the three-argument method from calling addView on
        // a null parent.
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent true, parent must be non-null, because addView is called on it after
     * inflation.
     */
    @NonNull
    public static FragmentIrDeviceTypeScreenBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false returns the layout's own root, which bind then casts
        // to NestedScrollView.
        View root = inflater.inflate(R.layout.fragment_ir_device_type_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the seven views in field order (conditioner, loadProgressBar, manual, projector,
     * promoteIrAdvancedContainer, tv, tvbox) and throws for the first one missing. For example, a
     * layout lacking both tv and tvbox reports only tv.
     */
    @NonNull
    public static FragmentIrDeviceTypeScreenBinding bind(@NonNull View rootView) {
        // A view with this ID but a class other than CyberixListItem fails the cast on this
        // assignment with a ClassCastException, not with the missing-view NullPointerException
        // below.
        CyberixListItem conditioner =
                ViewBindings.findChildViewById(rootView, R.id.conditioner);
        if (conditioner == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.conditioner));
        }
        CyberixSpinner loadProgressBar =
                ViewBindings.findChildViewById(rootView, R.id.loadProgressBar);
        if (loadProgressBar == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.loadProgressBar));
        }
        CyberixListItem manual =
                ViewBindings.findChildViewById(rootView, R.id.manual);
        if (manual == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.manual));
        }
        CyberixListItem projector =
                ViewBindings.findChildViewById(rootView, R.id.projector);
        if (projector == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.projector));
        }
        // The banner is found under rootView at any depth, so moving it inside another container
        // in the layout does not affect this lookup.
        CyberixBanner promoteIrAdvancedContainer =
                ViewBindings.findChildViewById(rootView, R.id.promoteIrAdvancedContainer);
        if (promoteIrAdvancedContainer == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.promoteIrAdvancedContainer));
        }
        CyberixListItem tv =
                ViewBindings.findChildViewById(rootView, R.id.tv);
        if (tv == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.tv));
        }
        CyberixListItem tvbox =
                ViewBindings.findChildViewById(rootView, R.id.tvbox);
        if (tvbox == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.tvbox));
        }
        // rootView must be a NestedScrollView, or this cast throws after all lookups have passed.
        // The five CyberixListItem arguments share a type, so their order must match the
        // constructor's parameters.
        return new FragmentIrDeviceTypeScreenBinding((NestedScrollView) rootView,
                conditioner,
                loadProgressBar,
                manual,
                projector,
                promoteIrAdvancedContainer,
                tv,
                tvbox);
    }
}
