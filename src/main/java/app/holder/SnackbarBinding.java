/*
 * Binds the two snackbar layouts, vertical and horizontal, to typed view references. Each inflate
 * method inflates its layout without attaching it to the parent, then looks up the required
 * children one by one. The first missing child ends the search and is reported by resource name in
 * a NullPointerException. type records which layout was used: 1 for vertical and 0 for horizontal.
 */
package app.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixShadowLayout;

public final class SnackbarBinding implements ViewBinding {
    public final int type;
    public final LinearLayout root;

    public final ImageButton closeButton;

    public final TextView snackbarText;


    public SnackbarBinding(LinearLayout root, TextView actionButton, ImageButton closeButton, TextView snackbarText, int type) {
        this.type = type;
        this.root = root;
        this.closeButton = closeButton;
        this.snackbarText = snackbarText;

    }


    public static SnackbarBinding inflateVertical(LayoutInflater inflater, FrameLayout parent) {
        final View root = inflater.inflate(R.layout.layout_snackbar_vertical, parent, false);
        // The id variable always holds the id of the child about to be checked, so it names the
        // missing view when a lookup fails. For example, if closeButton is absent, the id was set
        // to closeButton just before the lookup, and the message names it.
        int actionButton = R.id.actionButton;
        TextView actionButtonView = (TextView) ViewBindings.findChildViewById(root, R.id.actionButton);

        if (actionButtonView != null) {
            actionButton = R.id.closeButton;

            ImageButton closeButtonView = (ImageButton) ViewBindings.findChildViewById(root, R.id.closeButton);
            if (closeButtonView != null) {
                actionButton = R.id.rootLayout;
                // The shadow layout only has to exist and is not kept in the binding.
                if ((CyberixShadowLayout) ViewBindings.findChildViewById(root, R.id.rootLayout) != null) {
                    actionButton = R.id.snackbarText;

                    TextView snackbarTextView = (TextView) ViewBindings.findChildViewById(root, R.id.snackbarText);
                    if (snackbarTextView != null) {
                        // The root is cast to LinearLayout, so the layout's top view must be one.
                        return new SnackbarBinding((LinearLayout) root, actionButtonView, closeButtonView, snackbarTextView, 1);
                    }
                }
            }
        }

        // getResourceName turns the id into its full package:type/entry name for the message.
        String missingId = root.getResources().getResourceName(actionButton);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static SnackbarBinding inflateHorizontal(LayoutInflater inflater, FrameLayout parent) {
        View root = inflater.inflate(R.layout.layout_snackbar_horizontal, parent, false);
        int id = R.id.actionButton;
        TextView actionButtonView = (TextView) ViewBindings.findChildViewById(root, R.id.actionButton);
        if (actionButtonView != null) {
            id = R.id.closeButton;
            ImageButton closeButtonView = (ImageButton) ViewBindings.findChildViewById(root, R.id.closeButton);
            if (closeButtonView != null) {
                id = R.id.rootLayout;
                if ((CyberixShadowLayout) ViewBindings.findChildViewById(root, R.id.rootLayout) != null) {
                    // Unlike the vertical layout, the horizontal one also requires a
                    // snackbarLayout child, which is checked before the text.
                    id = R.id.snackbarLayout;
                    if ((LinearLayout) ViewBindings.findChildViewById(root, R.id.snackbarLayout) != null) {
                        id = R.id.snackbarText;
                        TextView snackbarTextView = (TextView) ViewBindings.findChildViewById(root, R.id.snackbarText);
                        if (snackbarTextView != null) {
                            return new SnackbarBinding((LinearLayout) root, actionButtonView, closeButtonView, snackbarTextView, 0);
                        }
                    }
                }
            }
        }

        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public final LinearLayout getRoot() {
        // Both types return the same root view.
        switch (this.type) {
            case 0:
                return this.root;
            default:
                return this.root;
        }
    }
}
