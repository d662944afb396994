/*
 * View binding of item_script_icon: the frame root and its icon.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.cyberix.android.app.smart_home_services.R;

/**
 * Binds the frame root and the icon inside it; there is no null annotation and no presence check.
 */
public final class ItemScriptIconBinding {
    public final FrameLayout rootView;
    public final ImageView icon;

    public ItemScriptIconBinding(FrameLayout rootView, ImageView icon) {
        this.rootView = rootView;
        this.icon = icon;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * When attach is true, the detached root is added to parent, which then must not be null.
     */
    public static ItemScriptIconBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        View root = inflater.inflate(R.layout.item_script_icon, parent, false);
        if (attach) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemScriptIconBinding bind(View view) {
        // The icon comes from the id iconImage, not a name matching the field. With no presence
        // check, icon holds null when the layout lacks that id.
        return new ItemScriptIconBinding((FrameLayout) view, view.findViewById(R.id.iconImage));
    }
}
