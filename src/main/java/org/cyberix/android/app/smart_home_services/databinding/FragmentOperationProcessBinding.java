/*
 * View binding of fragment_operation_process: the device addition in progress: its spinner.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixSpinner;

/**
 * Binds the progress layout, whose only required child is the spinner.
 */
public final class FragmentOperationProcessBinding implements ViewBinding {
    public final FrameLayout rootView;
    public final CyberixSpinner spinner;

    public FragmentOperationProcessBinding(FrameLayout rootView, CyberixSpinner spinner) {
        this.rootView = rootView;
        this.spinner = spinner;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static FragmentOperationProcessBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        return inflate(inflater, parent, false);
    }

    /**
     * Inflates against parent without attaching, then adds the root itself when attachToParent is
     * true. In that case parent must be non-null, and the root is added before bind can fail.
     */
    public static FragmentOperationProcessBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_operation_process, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws NullPointerException naming the spinner id when no child has that id. Once the
     * spinner is found, a root that is not a FrameLayout fails the cast with ClassCastException.
     */
    public static FragmentOperationProcessBinding bind(View rootView) {
        CyberixSpinner spinner = ViewBindings.findChildViewById(rootView, R.id.spinner);
        if (spinner == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.spinner));
        }
        return new FragmentOperationProcessBinding((FrameLayout) rootView, spinner);
    }
}
