/*
 * View binding of layout_cyberix_button_default: the root row with its two icons and the label.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.app.smart_home_services.R;

/**
 * Wraps an inflated layout_cyberix_button_default row and exposes its two icons and header text as
 * fields. It is created only through inflate, which inflates the row, attaches it if asked and
 * then binds it.
 */
public final class LayoutCyberixButtonDefaultBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final ImageView firstIcon;
    @NonNull
    public final ImageView secondIcon;
    @NonNull
    public final TextView textHeader;

    private LayoutCyberixButtonDefaultBinding(@NonNull View view) {
        // The cast needs the layout's root to be a LinearLayout; any other root type fails here
        // with ClassCastException.
        rootView = (LinearLayout) view;
        firstIcon = view.findViewById(R.id.firstIcon);
        secondIcon = view.findViewById(R.id.secondIcon);
        textHeader = view.findViewById(R.id.textHeader);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutCyberixButtonDefaultBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // Passing parent with attachToRoot false lets the inflater build layout params from parent
        // without adding the view. With attach true, a null parent throws at addView.
        View view = inflater.inflate(R.layout.layout_cyberix_button_default, parent, false);
        if (attach) {
            parent.addView(view);
        }
        return new LayoutCyberixButtonDefaultBinding(view);
    }
}
