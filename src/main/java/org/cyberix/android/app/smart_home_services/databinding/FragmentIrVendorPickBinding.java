/*
 * View binding of fragment_ir_vendor_pick: the IR wizard's vendor list with its search bar,
 * divider, pull-to-refresh list, empty state and loading spinner.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixEmptyState;
import org.cyberix.android.designapi.CyberixSearchBar;
import org.cyberix.android.designapi.CyberixSpinner;

/**
 * Binds the vendor list screen: six required children under a ConstraintLayout root, each found by
 * id, checked and stored once.
 */
public final class FragmentIrVendorPickBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    /**
     * divider is typed as a plain View, so any view class under R.id.divider is accepted.
     */
    @NonNull
    public final View divider;
    @NonNull
    public final CyberixEmptyState emptyState;
    @NonNull
    public final CyberixSpinner loadProgressBar;
    @NonNull
    public final CyberixSearchBar searchBar;
    /**
     * Both this field and vendorRecycler are found from the root by id. It therefore does not
     * matter to bind whether the recycler sits inside the refresh layout or beside it.
     */
    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;
    @NonNull
    public final RecyclerView vendorRecycler;

    /**
     * Public and unchecked; passing null here breaks the non-null rule that instances from bind
     * keep.
     */
    public FragmentIrVendorPickBinding(@NonNull ConstraintLayout rootView,
            @NonNull View divider,
            @NonNull CyberixEmptyState emptyState,
            @NonNull CyberixSpinner loadProgressBar,
            @NonNull CyberixSearchBar searchBar,
            @NonNull SwipeRefreshLayout swipeRefreshLayout,
            @NonNull RecyclerView vendorRecycler) {
        this.rootView = rootView;
        this.divider = divider;
        this.emptyState = emptyState;
        this.loadProgressBar = loadProgressBar;
        this.searchBar = searchBar;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.vendorRecycler = vendorRecycler;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Equals inflate(inflater, null, false): the root gets no layout params from a container and
     * is not attached, so the caller must add it.
     */
    @NonNull
    public static FragmentIrVendorPickBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentIrVendorPickBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so that addView below does the attaching. A non-null parent
        // only lends layout params, and attachToParent true with a null parent throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.fragment_ir_vendor_pick, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentIrVendorPickBinding bind(@NonNull View rootView) {
        // Lookups run in alphabetical order of id, from divider to vendorRecycler, and the first
        // missing view throws. Missing emptyState and searchBar reports emptyState only.
        View divider =
                ViewBindings.findChildViewById(rootView, R.id.divider);
        if (divider == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.divider));
        }
        // The lookup's generic type comes from this assignment, so a view of another class under
        // R.id.emptyState throws ClassCastException rather than giving null.
        CyberixEmptyState emptyState =
                ViewBindings.findChildViewById(rootView, R.id.emptyState);
        if (emptyState == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.emptyState));
        }
        CyberixSpinner loadProgressBar =
                ViewBindings.findChildViewById(rootView, R.id.loadProgressBar);
        if (loadProgressBar == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.loadProgressBar));
        }
        CyberixSearchBar searchBar =
                ViewBindings.findChildViewById(rootView, R.id.searchBar);
        if (searchBar == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.searchBar));
        }
        SwipeRefreshLayout swipeRefreshLayout =
                ViewBindings.findChildViewById(rootView, R.id.swipeRefreshLayout);
        if (swipeRefreshLayout == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.swipeRefreshLayout));
        }
        RecyclerView vendorRecycler =
                ViewBindings.findChildViewById(rootView, R.id.vendorRecycler);
        if (vendorRecycler == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.vendorRecycler));
        }
        // The cast needs the layout's root to be a ConstraintLayout; otherwise ClassCastException
        // is thrown after all six lookups succeeded.
        return new FragmentIrVendorPickBinding((ConstraintLayout) rootView,
                divider,
                emptyState,
                loadProgressBar,
                searchBar,
                swipeRefreshLayout,
                vendorRecycler);
    }
}
