/*
 * View binding of fragment_local_server_reg_hub_serial, the local center registration step that
 * scans the hub's code: the root LinearLayout (container), the toolbar and the bound scanner
 * content (ThreeViewBinding.bindLocalHubQr: help button, serial-by-hand button, barcode view).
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

import com.google.firebase.messaging.ThreeViewBinding;

import org.cyberix.android.app.smart_home_services.R;

/**
 * Binds the hub-serial registration screen in two nested parts: the toolbar and the scanner
 * content each get their own binding, built from views this class finds under the root.
 */
public final class FragmentLocalServerRegHubSerialBinding implements ViewBinding {
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final ToolbarBinding bar;
    @NonNull
    public final ThreeViewBinding scannerContent;

    /**
     * Assigns only. Bind is where the container, toolbar and scanner views are proven to exist.
     */
    public FragmentLocalServerRegHubSerialBinding(@NonNull LinearLayout container, @NonNull ToolbarBinding bar, @NonNull ThreeViewBinding scannerContent) {
        this.container = container;
        this.bar = bar;
        this.scannerContent = scannerContent;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // The root is stored under the name container, and this method is the only way the
        // interface reaches it.
        return container;
    }

    @NonNull
    public static FragmentLocalServerRegHubSerialBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentLocalServerRegHubSerialBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached, then adds the root to the parent only when asked; a null parent
        // with attachToParent true throws.
        View root = inflater.inflate(R.layout.fragment_local_server_reg_hub_serial, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentLocalServerRegHubSerialBinding bind(@NonNull View rootView) {
        // The toolbar is resolved first, so a layout missing both ids reports bar, not
        // scannerContent.
        ToolbarBinding bar = ToolbarBinding.bind(required(rootView, R.id.bar));
        // The found scannerContent view is passed on whole; ThreeViewBinding.bindLocalHubQr then
        // looks up the scanner's inner views under it.
        ThreeViewBinding scannerContent = ThreeViewBinding.bindLocalHubQr(required(rootView, R.id.scannerContent));
        // The root must be a LinearLayout; otherwise this cast throws after both nested bindings
        // were already made.
        return new FragmentLocalServerRegHubSerialBinding((LinearLayout) rootView, bar, scannerContent);
    }

    private static <T extends View> T required(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
