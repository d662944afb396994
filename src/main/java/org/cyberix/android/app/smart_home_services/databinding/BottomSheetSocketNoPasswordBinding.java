/*
 * View binding of bottom_sheet_socket_no_password: the column root, its image and the done button.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.cyberix.android.app.smart_home_services.R;

/**
 * Holds the no-password sheet's root column, its image and its done button. inflate builds the
 * view tree from bottom_sheet_socket_no_password and can attach it, and bind looks the two
 * children up by id.
 */
public final class BottomSheetSocketNoPasswordBinding {
    public final LinearLayout rootView;
    public final ImageView image;
    public final Button done;

    public BottomSheetSocketNoPasswordBinding(LinearLayout rootView, ImageView image, Button done) {
        this.rootView = rootView;
        this.image = image;
        this.done = done;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static BottomSheetSocketNoPasswordBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // When attach is true, the parent must be non-null, or addView throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.bottom_sheet_socket_no_password, parent, false);
        if (attach) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static BottomSheetSocketNoPasswordBinding bind(View view) {
        // findViewById returns null for an absent id and the constructor stores that null as is,
        // so a missing view shows up only when the field is first used.
        return new BottomSheetSocketNoPasswordBinding((LinearLayout) view, view.findViewById(R.id.image),
                view.findViewById(R.id.done));
    }
}
