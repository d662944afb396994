/*
 * View binding of layout_cyberix_message_file: a file in a chat message, its action button, name
 * and size. actionButton is the same view as button.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import org.cyberix.android.designapi.CyberixIconButton;

import org.cyberix.android.app.smart_home_services.R;

public final class LayoutCyberixMessageFileBinding {
    public final LinearLayout rootView;
    public final CyberixIconButton button;
    public final CyberixIconButton actionButton;
    public final TextView fileName;
    public final TextView fileSize;

    public LayoutCyberixMessageFileBinding(LinearLayout rootView, CyberixIconButton button, TextView fileName,
            TextView fileSize) {
        this.rootView = rootView;
        this.button = button;
        this.actionButton = button;
        this.fileName = fileName;
        this.fileSize = fileSize;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /** With attach, the row is added to parent and the binding still wraps the row itself. */
    public static LayoutCyberixMessageFileBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        View root = inflater.inflate(R.layout.layout_cyberix_message_file, parent, false);
        if (attach) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LayoutCyberixMessageFileBinding bind(View view) {
        return new LayoutCyberixMessageFileBinding((LinearLayout) view, view.findViewById(R.id.button),
                view.findViewById(R.id.fileName), view.findViewById(R.id.fileSize));
    }
}
