/*
 * View binding of fragment_hub_markets_bottom_sheet: the list of hub market links.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.app.smart_home_services.R;

/**
 * Holds the LinearLayout root and one RecyclerView of the hub markets bottom sheet.
 */
public final class FragmentHubMarketsBottomSheetBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final RecyclerView marketsList;

    public FragmentHubMarketsBottomSheetBinding(LinearLayout rootView, RecyclerView marketsList) {
        this.rootView = rootView;
        this.marketsList = marketsList;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Builds the binding directly, without a bind method. findViewById returns null when no
     * descendant has the marketsList id, and whatever it returns goes straight to the constructor.
     * parent must be non-null when attach is true.
     */
    public static FragmentHubMarketsBottomSheetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        View view = inflater.inflate(R.layout.fragment_hub_markets_bottom_sheet, parent, false);
        if (attach) {
            parent.addView(view);
        }
        // The cast throws ClassCastException if the inflated root is not a LinearLayout.
        return new FragmentHubMarketsBottomSheetBinding((LinearLayout) view, view.findViewById(R.id.marketsList));
    }
}
