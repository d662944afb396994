/*
 * View binding of item_ir_action: one IR action button, which is the layout's root.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.cyberix.android.app.smart_home.ui.view.ir_views.actionButton.IRActionButton;
import org.cyberix.android.app.smart_home_services.R;

/**
 * Not a ViewBinding and without null annotations; the root view is the IR button itself, with no
 * children looked up.
 */
public final class ItemIrActionBinding {
    public final IRActionButton rootView;

    private ItemIrActionBinding(IRActionButton rootView) {
        this.rootView = rootView;
    }

    public IRActionButton getRoot() {
        return rootView;
    }

    /**
     * Only casts; a view that is not an IRActionButton throws ClassCastException here.
     */
    public static ItemIrActionBinding bind(View view) {
        return new ItemIrActionBinding((IRActionButton) view);
    }

    /**
     * Inflates detached and adds to parent only when attach is true, which then requires a
     * non-null parent.
     */
    public static ItemIrActionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        View view = inflater.inflate(R.layout.item_ir_action, parent, false);
        if (attach) {
            parent.addView(view);
        }
        return bind(view);
    }
}
