/*
 * View binding of layout_ticket_system_message: a support chat's system line (date, ticket created,
 * closed or status changed).
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import org.cyberix.android.app.smart_home_services.R;

/**
 * Does not implement ViewBinding and carries no nullness annotations; bind wraps the root and its
 * single text child.
 */
public final class LayoutTicketSystemMessageBinding {
    public final LinearLayoutCompat rootView;
    public final TextView text;

    public LayoutTicketSystemMessageBinding(LinearLayoutCompat rootView, TextView text) {
        this.rootView = rootView;
        this.text = text;
    }

    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    /**
     * Inflated without attaching so the message root, not parent, comes back; attach true then
     * adds it to parent, which must be non-null.
     */
    public static LayoutTicketSystemMessageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        View root = inflater.inflate(R.layout.layout_ticket_system_message, parent, false);
        if (attach) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LayoutTicketSystemMessageBinding bind(View view) {
        // Looks up R.id.text with the root's own findViewById and casts the root to
        // LinearLayoutCompat, which throws ClassCastException for any other root class.
        return new LayoutTicketSystemMessageBinding((LinearLayoutCompat) view, view.findViewById(R.id.text));
    }
}
