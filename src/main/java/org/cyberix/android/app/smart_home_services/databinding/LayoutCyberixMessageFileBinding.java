/*
 * View binding of layout_cyberix_message_file: a file in a chat message, its action button and name.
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
    public final TextView fileName;

    public LayoutCyberixMessageFileBinding(LinearLayout rootView, CyberixIconButton button, TextView fileName) {
        this.rootView = rootView;
        this.button = button;
        this.fileName = fileName;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static LayoutCyberixMessageFileBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return bind(inflater.inflate(R.layout.layout_cyberix_message_file, parent, attach));
    }

    public static LayoutCyberixMessageFileBinding bind(View view) {
        return new LayoutCyberixMessageFileBinding((LinearLayout) view, view.findViewById(R.id.button), view.findViewById(R.id.fileName));
    }
}
