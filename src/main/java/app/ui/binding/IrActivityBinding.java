/*
 * Inflates the activity_ir layout without a parent and checks that appBar, container,
 * serverAvailability and toolbar are present, in that fixed order. The first missing view stops
 * the search, and its resource name goes into a NullPointerException, so a broken layout fails at
 * inflation rather than on later field access. Only appBar and a binding built from the toolbar
 * view are kept; the other views are only checked for presence.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.app.smart_home_services.R;

import app.util2.SharedHelpers;
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding;

public final class IrActivityBinding implements ViewBinding {

    public final int kind;
    public final LinearLayout root;

    public final LinearLayout appBar;

    public final ToolbarBinding toolbar;

    /**
     * kind is stored without checks; getRoot returns root for every value.
     */
    public IrActivityBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout appBar,
            @NonNull ToolbarBinding toolbar, int kind) {
        this.kind = kind;
        this.root = rootView;
        this.appBar = appBar;
        this.toolbar = toolbar;
    }

    @NonNull
    public static IrActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflating with a null parent and attachToRoot false leaves the returned root detached,
        // so the caller must add getRoot() to its window or parent itself.
        final View root = inflater.inflate(R.layout.activity_ir, null, false);
        // id stays 0 only on the success path, which returns early. Every failing branch sets id
        // to the missing view's id before the throw at the end.
        int id = 0;
        final LinearLayout appBar = (LinearLayout)SharedHelpers.findChildViewById(root, R.id.appBar);
        if (appBar == null) {
          id = R.id.appBar;
        }
        else {
          final FrameLayout container = (FrameLayout)SharedHelpers.findChildViewById(root, R.id.container);
          if (container == null) {
            id = R.id.container;
          }
          else {
            final View serverAvailability = SharedHelpers.findChildViewById(root, R.id.serverAvailability);
            if (serverAvailability == null) {
              id = R.id.serverAvailability;
            }
            else {
              // Bound only to validate the included layout; the result is not kept.
              ServerAvailabilityBinding.bind(serverAvailability);
              final View toolbar = SharedHelpers.findChildViewById(root, R.id.toolbar);
              if (toolbar == null) {
                id = R.id.toolbar;
              }
              else {
                final ToolbarBinding toolbarBinding = ToolbarBinding.bind(toolbar);
                // The cast holds only while activity_ir has a LinearLayout at its top. Inflated
                // bindings always get kind 1.
                return new IrActivityBinding((LinearLayout) root, appBar, toolbarBinding, 1);
              }
            }
          }
        }
        final String name = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    @Override
    @NonNull
    public final View getRoot() {
        switch (this.kind) {
            case 0: return this.root;
            default: return this.root;
        }
    }

}
