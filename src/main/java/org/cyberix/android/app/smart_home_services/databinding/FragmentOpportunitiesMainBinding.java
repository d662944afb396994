/*
 * View binding of fragment_opportunities_main: the story preview list, the skeleton shimmer and the
 * empty and error states of the opportunities tab.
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
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.core.ui.DiagonalLineShimmerLayout;
import org.cyberix.android.designapi.CyberixEmptyState;

/**
 * Binds the opportunities tab through checked lookups, so each field refers to a child view found
 * under the root.
 */
public final class FragmentOpportunitiesMainBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final RecyclerView list;
    @NonNull
    public final DiagonalLineShimmerLayout shimmer;
    @NonNull
    public final CyberixEmptyState emptyState;
    @NonNull
    public final CyberixEmptyState errorState;

    /**
     * The constructor stores its arguments without checks; only bind enforces presence.
     */
    public FragmentOpportunitiesMainBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView list, @NonNull DiagonalLineShimmerLayout shimmer, @NonNull CyberixEmptyState emptyState, @NonNull CyberixEmptyState errorState) {
        this.rootView = rootView;
        this.list = list;
        this.shimmer = shimmer;
        this.emptyState = emptyState;
        this.errorState = errorState;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentOpportunitiesMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        return inflate(inflater, parent, false);
    }

    /**
     * The root is added to parent before bind runs, so a bind failure leaves it attached. A true
     * attachToParent needs a non-null parent.
     */
    @NonNull
    public static FragmentOpportunitiesMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_opportunities_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentOpportunitiesMainBinding bind(@NonNull View rootView) {
        // Each lookup's type comes from the variable it is assigned to. The calls run in this
        // order, so of list, shimmer, emptyState and errorState, the first absent id is the one
        // reported.
        RecyclerView list = required(rootView, R.id.list);
        DiagonalLineShimmerLayout shimmer = required(rootView, R.id.shimmer);
        CyberixEmptyState emptyState = required(rootView, R.id.emptyState);
        CyberixEmptyState errorState = required(rootView, R.id.errorState);
        // The root is cast last, so a root that is not a ConstraintLayout is reported only after
        // all four children were found.
        return new FragmentOpportunitiesMainBinding((ConstraintLayout) rootView, list, shimmer, emptyState, errorState);
    }

    /**
     * Shared lookup for bind: returns the child with the given id or throws NullPointerException
     * naming that id's resource. T is inferred from the caller's target type and erased here, so a
     * child of the wrong class passes through and fails with ClassCastException at the assignment
     * in bind.
     */
    private static <T extends View> T required(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
