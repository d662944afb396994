/*
 * View binding of fragment_auth_server_add: the server address input, its add button and the toolbar.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixEditTextInput;

/**
 * An instance comes from inflate or bind: inflate creates the view tree, and bind resolves each
 * child by id, builds the nested toolbar binding and wraps them all in one instance with final
 * fields.
 */
public final class FragmentAuthServerAddBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final CyberixButton addButton;
    @NonNull
    public final CyberixEditTextInput serverUrlInput;
    @NonNull
    public final ToolbarBinding toolbar;

    public FragmentAuthServerAddBinding(@NonNull LinearLayout rootView, @NonNull CyberixButton addButton, @NonNull CyberixEditTextInput serverUrlInput, @NonNull ToolbarBinding toolbar) {
        this.rootView = rootView;
        this.addButton = addButton;
        this.serverUrlInput = serverUrlInput;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The parent is passed only so the inflater can create the root's layout params from it;
     * attaching is done here under the flag instead. A true flag with a null parent throws
     * NullPointerException at addView.
     */
    @NonNull
    public static FragmentAuthServerAddBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_auth_server_add, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAuthServerAddBinding bind(@NonNull View rootView) {
        // The first missing id throws before the rest are looked up, and the root cast runs last,
        // failing with ClassCastException if the layout's root is not a LinearLayout.
        CyberixButton addButton = required(rootView, R.id.addButton);
        CyberixEditTextInput serverUrlInput = required(rootView, R.id.serverUrlInput);
        ToolbarBinding toolbar = ToolbarBinding.bind(required(rootView, R.id.toolbar));
        return new FragmentAuthServerAddBinding((LinearLayout) rootView, addButton, serverUrlInput, toolbar);
    }

    private static <T extends View> T required(View rootView, int id) {
        // Searches the root's children and their subtrees but never the root itself, returning
        // null when nothing matches; that null is turned into an exception naming the missing id.
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
