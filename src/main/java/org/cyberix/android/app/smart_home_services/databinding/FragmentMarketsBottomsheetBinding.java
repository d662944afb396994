/*
 * View binding of fragment_markets_bottomsheet: the list of market links and the hub markets section.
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
 * Holds the market list, the hub section and the root. Unlike the other bindings, it does not
 * check that the views were found.
 */
public final class FragmentMarketsBottomsheetBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final RecyclerView marketsList;
    public final View hubMarketLayout;

    /**
     * Assigns the given references; null values are stored as they are.
     */
    public FragmentMarketsBottomsheetBinding(LinearLayout rootView, RecyclerView marketsList, View hubMarketLayout) {
        this.rootView = rootView;
        this.marketsList = marketsList;
        this.hubMarketLayout = hubMarketLayout;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The only entry point. With attach true, parent must not be null, since the root is added to
     * it by hand after a detached inflate.
     */
    public static FragmentMarketsBottomsheetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        View view = inflater.inflate(R.layout.fragment_markets_bottomsheet, parent, false);
        if (attach) {
            parent.addView(view);
        }
        // findViewById returns null when no descendant has the id, so marketsList or
        // hubMarketLayout can be null here with no error raised; the root is cast to LinearLayout.
        return new FragmentMarketsBottomsheetBinding((LinearLayout) view, view.findViewById(R.id.marketsList), view.findViewById(R.id.hubMarketLayout));
    }
}
