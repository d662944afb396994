/*
 * View binding of feature_camera_item_mode_option, the mode option row of the camera settings
 * lists: a radio, a title and a description under it. The root is also the clickable container.
 * Fields are typed View, as callers cast them to the view they expect.
 */
package app.flexbox;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import org.cyberix.android.app.smart_home_services.R;

public final class BindingHolder implements ViewBinding {
    public final View rootLayout;
    public final View container;
    public final View radio;
    public final View title;
    public final View content;

    public BindingHolder(View rootLayout, View container, View radio, View title, View content) {
        this.rootLayout = rootLayout;
        this.container = container;
        this.radio = radio;
        this.title = title;
        this.content = content;
    }

    public static BindingHolder inflate(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.feature_camera_item_mode_option, parent, false);
        return new BindingHolder(root, root, root.findViewById(R.id.radio), root.findViewById(R.id.title),
                root.findViewById(R.id.content));
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }
}
