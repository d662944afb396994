/*
 * View binding of layout_cyberix_empty_state: the root column, its icon, title, description and
 * the row of the two buttons.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;

/**
 * Binds layout_cyberix_empty_state either by inflating it or, through bind, from a view that is
 * already inflated. Both paths end in the public constructor, which only stores the seven views.
 */
public final class LayoutCyberixEmptyStateBinding {
    public final LinearLayout rootView;
    public final ImageView icon;
    public final TextView title;
    public final TextView description;
    public final LinearLayout buttonLayout;
    public final CyberixButton leftButton;
    public final CyberixButton rightButton;

    public LayoutCyberixEmptyStateBinding(LinearLayout rootView, ImageView icon, TextView title, TextView description,
            LinearLayout buttonLayout, CyberixButton leftButton, CyberixButton rightButton) {
        this.rootView = rootView;
        this.icon = icon;
        this.title = title;
        this.description = description;
        this.buttonLayout = buttonLayout;
        this.leftButton = leftButton;
        this.rightButton = rightButton;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static LayoutCyberixEmptyStateBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // Inflates without attaching, so the returned view is the layout root itself, then adds it
        // by hand when attach is set. parent must be non-null in that case.
        View view = inflater.inflate(R.layout.layout_cyberix_empty_state, parent, false);
        if (attach) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static LayoutCyberixEmptyStateBinding bind(View view) {
        // Casts view to LinearLayout and looks up each child with findViewById, which returns null
        // for an ID it cannot find. The two buttons must be CyberixButton views, or the call fails
        // with ClassCastException.
        return new LayoutCyberixEmptyStateBinding((LinearLayout) view, view.findViewById(R.id.icon),
                view.findViewById(R.id.title), view.findViewById(R.id.description), view.findViewById(R.id.buttonLayout),
                view.findViewById(R.id.leftButton), view.findViewById(R.id.rightButton));
    }
}
