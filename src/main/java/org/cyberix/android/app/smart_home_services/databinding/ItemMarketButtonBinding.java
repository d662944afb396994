/*
 * View binding of item_market_button: the row is the market button itself.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;

/**
 * rootView and marketButton name the same button; bind passes one view for both.
 */
public final class ItemMarketButtonBinding {
    public final CyberixButton rootView;
    public final CyberixButton marketButton;

    public ItemMarketButtonBinding(CyberixButton rootView, CyberixButton marketButton) {
        this.rootView = rootView;
        this.marketButton = marketButton;
    }

    public CyberixButton getRoot() {
        return rootView;
    }

    /**
     * When attach is true, parent must not be null, since the root is added with addView after the
     * detached inflate.
     */
    public static ItemMarketButtonBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        View root = inflater.inflate(R.layout.item_market_button, parent, false);
        if (attach) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemMarketButtonBinding bind(View view) {
        // The same view is cast twice and stored in both fields; a view that is not a
        // CyberixButton throws ClassCastException.
        return new ItemMarketButtonBinding((CyberixButton) view, (CyberixButton) view);
    }
}
