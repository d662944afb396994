/*
 * View binding of layout_cyberix_message_file_group: the vertical container of a message's file
 * rows.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.cyberix.android.app.smart_home_services.R;

public final class LayoutCyberixMessageFileGroupBinding {
    public final LinearLayout rootView;
    public final LinearLayout root;

    public LayoutCyberixMessageFileGroupBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.root = rootView;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /** With attach, the container is added to parent and the binding still wraps the container. */
    public static LayoutCyberixMessageFileGroupBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        View root = inflater.inflate(R.layout.layout_cyberix_message_file_group, parent, false);
        if (attach) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LayoutCyberixMessageFileGroupBinding bind(View view) {
        return new LayoutCyberixMessageFileGroupBinding((LinearLayout) view);
    }
}
