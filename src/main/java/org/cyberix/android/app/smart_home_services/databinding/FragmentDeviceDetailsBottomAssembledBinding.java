/*
 * View binding of fragment_device_details_bottom_assembled: the blockable content layout holding
 * the section views, and the empty state shown when a device has no sections.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.cyberix.android.app.smart_home.ui.activity.devices.card.BlockableContentLayout;
import org.cyberix.android.app.smart_home_services.R;

/**
 * Does not implement ViewBinding, so getRoot is a plain method here rather than an override.
 */
public final class FragmentDeviceDetailsBottomAssembledBinding {
    public final FrameLayout rootView;
    public final BlockableContentLayout contentContainer;
    public final LinearLayout sectionsContainer;
    /**
     * Held as a plain View, so only View methods are available on it without a cast.
     */
    public final View emptyState;

    public FragmentDeviceDetailsBottomAssembledBinding(FrameLayout rootView,
            BlockableContentLayout contentContainer, LinearLayout sectionsContainer, View emptyState) {
        this.rootView = rootView;
        this.contentContainer = contentContainer;
        this.sectionsContainer = sectionsContainer;
        this.emptyState = emptyState;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static FragmentDeviceDetailsBottomAssembledBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attach) {
        // Inflated unattached so the returned view is the layout root; with attach true it is then
        // added to parent, which must be non-null or addView throws.
        View root = inflater.inflate(R.layout.fragment_device_details_bottom_assembled, parent, false);
        if (attach) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Casts the root to FrameLayout and fills the three children by findViewById, which searches
     * the root and its descendants; none is checked, so a missing id gives a null field.
     */
    public static FragmentDeviceDetailsBottomAssembledBinding bind(View view) {
        return new FragmentDeviceDetailsBottomAssembledBinding((FrameLayout) view,
                view.findViewById(R.id.contentContainer), view.findViewById(R.id.sectionsContainer),
                view.findViewById(R.id.emptyState));
    }
}
