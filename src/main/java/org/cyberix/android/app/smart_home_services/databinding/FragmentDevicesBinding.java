/*
 * View binding of fragment_devices, the device type chooser of DevicesFragment: the search bar,
 * the loading spinner, the no-results and error empty states, the type list and the select button.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixEmptyState;
import org.cyberix.android.designapi.CyberixSearchBar;
import org.cyberix.android.designapi.CyberixSpinner;

/**
 * Holds direct references to the six child views of this layout plus its root, so callers avoid
 * repeated lookups. Instances come from bind, which checks every view, or from the public
 * constructor with views the caller already has.
 */
public final class FragmentDevicesBinding implements ViewBinding {
    /**
     * Also returned by getRoot. bind casts the inflated root to LinearLayout, so the layout's top
     * element has to be one.
     */
    public final LinearLayout rootView;
    public final CyberixSearchBar searchBar;
    public final CyberixSpinner spinner;
    /**
     * noResults and emptyState have the same type but come from distinct ids, so each can be shown
     * or hidden on its own.
     */
    public final CyberixEmptyState noResults;
    public final CyberixEmptyState emptyState;
    public final RecyclerView typesRecycler;
    public final CyberixButton selectButton;

    public FragmentDevicesBinding(@NonNull LinearLayout rootView, @NonNull CyberixSearchBar searchBar,
            @NonNull CyberixSpinner spinner, @NonNull CyberixEmptyState noResults,
            @NonNull CyberixEmptyState emptyState, @NonNull RecyclerView typesRecycler,
            @NonNull CyberixButton selectButton) {
        this.rootView = rootView;
        this.searchBar = searchBar;
        this.spinner = spinner;
        this.noResults = noResults;
        this.emptyState = emptyState;
        this.typesRecycler = typesRecycler;
        this.selectButton = selectButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDevicesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent while attachToRoot is false still gives the root layout parameters suited
        // to parent's type. The root is then attached by hand only when asked. When attachToParent
        // is true, parent must not be null, or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.fragment_devices, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentDevicesBinding bind(@NonNull View rootView) {
        // Each step writes its id into id before searching. If a search returns null, id still
        // holds that view's id, and the exception below names the first missing view in this
        // order: searchBar, spinner, noResults, emptyState, typesRecycler, selectButton. Later
        // views are not searched.
        int id = R.id.searchBar;
        CyberixSearchBar searchBar = ViewBindings.findChildViewById(rootView, id);
        if (searchBar != null) {
            id = R.id.spinner;
            CyberixSpinner spinner = ViewBindings.findChildViewById(rootView, id);
            if (spinner != null) {
                id = R.id.noResults;
                CyberixEmptyState noResults = ViewBindings.findChildViewById(rootView, id);
                if (noResults != null) {
                    id = R.id.emptyState;
                    CyberixEmptyState emptyState = ViewBindings.findChildViewById(rootView, id);
                    if (emptyState != null) {
                        id = R.id.typesRecycler;
                        RecyclerView typesRecycler = ViewBindings.findChildViewById(rootView, id);
                        if (typesRecycler != null) {
                            id = R.id.selectButton;
                            CyberixButton selectButton = ViewBindings.findChildViewById(rootView, id);
                            if (selectButton != null) {
                                // Reached only when all six lookups succeeded. The cast throws
                                // ClassCastException if the root is not a LinearLayout.
                                return new FragmentDevicesBinding((LinearLayout) rootView, searchBar, spinner,
                                        noResults, emptyState, typesRecycler, selectButton);
                            }
                        }
                    }
                }
            }
        }
        // Turns the numeric id into its resource name for the message. For example, a missing
        // spinner reports the spinner entry's name instead of a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
